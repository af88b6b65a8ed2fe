/*
 * Lets the user type a diary entry of up to 500 characters. Save copies the box contents into a
 * cached field and passes them to the midlet's saveText, keyed by a number built from a stored
 * date. Back hands control to the midlet's goBack. The key's date comes from the moment the box
 * was constructed, so the instance fixes which day its entries are saved under.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

class DiaryEntryBox extends TextBox implements CommandListener {
    
    private iCameraMIDlet midlet;
    private DiaryOptionsList diaryOptions;
    private Command backCommand;
    private Command saveCommand;
    private String text;
    /**
     * Set once in the constructor and never refreshed, so every save uses the construction time
     * rather than the moment Save is pressed.
     */
    private Date date;
    private Calendar calendar;

    public DiaryEntryBox(iCameraMIDlet midlet, DiaryOptionsList diaryOptions) {
        super("Words on Diary...", null, 500, TextField.ANY);
        this.midlet = midlet;
        this.diaryOptions = diaryOptions;
        backCommand = new Command("Back", Command.BACK, 1);
        saveCommand = new Command("Save", Command.SCREEN, 1);
        this.addCommand(backCommand);
        this.addCommand(saveCommand);
        this.setCommandListener(this);
        date = new Date();
        calendar = Calendar.getInstance();
    }
    
    public String getText() {
        // Null until Save has been chosen; afterwards it is the text from the latest save, not the
        // box's live contents.
        return this.text;
    }


    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.goBack();
        }
        else if (c == saveCommand) {
            // Reapplied on each save, but always with the same constructor-time date, so repeated
            // saves produce the same key.
            calendar.setTime(date);
            // Key is DATE + MONTH*100 + YEAR*10000 with MONTH zero-based; day 15 and MONTH 2 give
            // YEAR*10000 + 215.
            String dateKey = Integer.toString(calendar.get(Calendar.DATE) + (calendar.get(Calendar.MONTH)*100) +(calendar.get(Calendar.YEAR)*10000));
            text = this.getString();
            midlet.saveText(this.text, dateKey);
        }
    }

}
