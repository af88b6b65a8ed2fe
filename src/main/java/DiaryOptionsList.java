/*
 * Offers a menu with two image items, Add Photo and Add Text, under a ticker that names today's
 * date. Choosing an item with OK or by direct selection dispatches on its index. Add Photo puts
 * the midlet into camera mode and shows the camera. Add Text first marks the date as having no
 * photo, then switches to camera mode and opens the entry box. Back returns to the midlet's photo
 * view. The ticker text is computed once, when the list is built.
 */
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.Ticker;

class DiaryOptionsList extends List implements CommandListener {

    private PhotoDiaryOptionsList diary;
    private iCameraMIDlet midlet;
    private Command backCommand;
    private Command okCommand;
    private Ticker ticker;
    private Calendar calendar;

    public DiaryOptionsList(iCameraMIDlet midlet, PhotoDiaryOptionsList diary) {
        super("Add Diary Options", List.IMPLICIT);
        this.diary = diary;
        this.midlet = midlet;
        calendar = Calendar.getInstance();
        // Joins the weekday, day of month, month name and year. A Tuesday the 5th of March reads
        // "Add diary for today: Tuesday, 5 March" followed by the year.
        ticker = new Ticker("Add diary for today: " + getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", " + calendar.get(Calendar.DATE) + " " + getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
        
        try {
            // Both images are created before either item is appended. If either load throws, the
            // empty catch leaves the list with no items, getSelectedIndex returns -1, and neither
            // case in commandAction runs.
            Image img = Image.createImage("/AddPhoto3.jpg");
            Image img2 = Image.createImage("/AddText3.jpg");
            this.append("     Add Photo", img);
            this.append("     Add Text", img2);
        } catch (IOException ioe) { }

        backCommand = new Command("Back", Command.BACK, 1);
        okCommand = new Command("OK - Select", Command.OK, 3);
        

        
        this.setTicker(ticker);
        this.addCommand(okCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Maps Calendar.DAY_OF_WEEK values (SUNDAY through SATURDAY) to English names. Any other value
     * yields the empty string, never null.
     */
    public String getWeekdayName(int day) {
        String weekday = null;
        switch (day) {
            case Calendar.SUNDAY:
                weekday = "Sunday";
                break;
            case Calendar.MONDAY:
                weekday = "Monday";
                break;
            case Calendar.TUESDAY:
                weekday = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                weekday = "Wednesday";
                break;
            case Calendar.THURSDAY:
                weekday = "Thursday";
                break;
            case Calendar.FRIDAY:
                weekday = "Friday";
                break;
            case Calendar.SATURDAY:
                weekday = "Saturday";
                break;
            default:
                weekday = "";
        }
        return weekday;
    }
    
    /**
     * Expects Calendar's zero-based MONTH value, so 2 returns "March". Any value outside JANUARY
     * through DECEMBER yields the empty string.
     */
    public String getMonthName(int month) {
        String sMonth = null;
        
        switch (month) {
            
            case Calendar.JANUARY:
                sMonth = "January";
                break;
            case Calendar.FEBRUARY:
                sMonth = "February";
                break;
            case Calendar.MARCH:
                sMonth = "March";
                break;
            case Calendar.APRIL:
                sMonth = "April";
                break;
            case Calendar.MAY:
                sMonth = "May";
                break;
            case Calendar.JUNE:
                sMonth = "June";
                break;
            case Calendar.JULY:
                sMonth = "July";
                break;
            case Calendar.AUGUST:
                sMonth = "August";
                break;
            case Calendar.SEPTEMBER:
                sMonth = "September";
                break;
            case Calendar.OCTOBER:
                sMonth = "October";
                break;
            case Calendar.NOVEMBER:
                sMonth = "November";
                break;
            case Calendar.DECEMBER:
                sMonth = "December";
                break;
            default:
                sMonth = "";
        }
        
        return sMonth;
    }
    
    /**
     * Leaves the midlet's has-photo flag untouched; only addText changes it.
     */
    public void addPhoto() {
        midlet.setMode(midlet.MODE_CAMERA);
        midlet.showCamera();
    }

    public void addText() {
        // Cleared before the entry box opens, so the text is saved as an entry without a photo.
        midlet.setDateHasPhoto(false);
        midlet.setMode(midlet.MODE_CAMERA);
        midlet.showEntryBox();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // Indexes follow the append order in the constructor: 0 is Add Photo, 1 is Add Text.
            switch (this.getSelectedIndex()) {
                case 0: this.addPhoto(); break;
                case 1: this.addText(); break;
            }
        }
        else if (c == List.SELECT_COMMAND) {
            switch (this.getSelectedIndex()) {
                case 0: this.addPhoto(); break;
                case 1: this.addText(); break;
            }
        }
        else if (c == backCommand) {
            midlet.showPhotoView();
        }
    }

}
