/*
 * Edits the diary words for a date that callers supply through setDiaryDate. Save reads the box
 * contents and passes them with that date to the midlet's saveText. Back calls goBack, and Start
 * sending calls prepareUpload. Callers add or remove the Save and Start sending commands through
 * showSaveCommand, hideSaveCommand and setSendEnabled.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

class WordsTextBox extends TextBox implements CommandListener {
    
    private iCameraMIDlet midlet;
    private Command backCommand;
    private Command saveCommand;
    private String text;
    private Date date;
    private Calendar calendar;
    private String diaryDate;
    private Command startSendingCommand;
    /**
     * Starts false even though the constructor has already added Start sending, so isSendEnabled
     * only reflects calls to setSendEnabled.
     */
    private boolean sendEnabled;

    public WordsTextBox(iCameraMIDlet midlet) {
        super("Words on Diary...", null, 500, TextField.ANY);
        this.midlet = midlet;
        backCommand = new Command("Back", Command.BACK, 1);
        saveCommand = new Command("Save", Command.SCREEN, 1);
        startSendingCommand = new Command("Start sending", Command.SCREEN, 2);
        this.addCommand(startSendingCommand);
        this.addCommand(backCommand);
        this.addCommand(saveCommand);
        this.setCommandListener(this);
        date = new Date();
        calendar = Calendar.getInstance();
    }
    
    public void setSendEnabled(boolean enable){
        sendEnabled = enable;
        if(sendEnabled == false)
            this.removeCommand(startSendingCommand);
        else
            this.addCommand(startSendingCommand);
    }
    
    public boolean isSendEnabled(){
        return sendEnabled;
    }
    
    public void showSaveCommand(){
        this.addCommand(saveCommand);
    }
    
    public void hideSaveCommand(){
        this.removeCommand(saveCommand);
    }
    
    public String getText() {
        // Returns the text captured at the last Save, or null before any save. setText does not
        // change it.
        return this.text;
    }
    
    public void setText(String text) {
        // A null argument becomes an empty string, so the box never receives null.
        this.setString(text == null ? "" : text);
    }
    
    public void setDiaryDate(String date) {
        // Passed unchanged to saveText on Save, so if this was never called the key sent is null.
        diaryDate = date;
    }


    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.goBack();
        }
        else if (c == saveCommand) {
            text = this.getString();
            midlet.saveText(this.text, diaryDate);
        } else if(c == startSendingCommand){
            midlet.prepareUpload();
        }
    }

}
