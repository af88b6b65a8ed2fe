/*
 * Lets the user choose a date on a DateField and turns it into a day + month*100 + year*10000 key.
 * The ticker and label start from the date on which the form was built. itemStateChanged refreshes
 * the label and marks the date as changed. On OK, commandAction recomputes today, stores the
 * chosen key for getSelectedDate, and then either asks the MIDlet to load entries or steps through
 * the confirmation, depending on flags the MIDlet sets beforehand. Cancel returns to a screen
 * chosen by fromMainMenu.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

/**
 * Lets the user pick a diary date. It rejects future dates and, in delete mode, runs a two-step
 * delete confirmation.
 */
class DatePickerForm extends Form implements CommandListener,
    ItemStateListener {

    private Date today;
    private Calendar cal;
    /**
     * Read once at construction for the ticker and label, then reset to the current time on every
     * OK to compute today's key.
     */
    private Calendar today2;
    private DateField date;
    private iCameraMIDlet midlet;
    private PhotoDiaryOptionsList selector;
    private Command okCommand, cancelCommand;
    private int selectedDate;
    /**
     * Key of the last accepted date, as a string. It is null until the first OK with a date that
     * is not in the future, and it stays unchanged when a future date is rejected.
     */
    private String createdString;

    private boolean correctResult;
    private boolean havePhoto;
    private boolean deleteMode;
    /**
     * Armed by the first OK in delete mode. The MIDlet can reset it through setAlreadyConfirmed so
     * that a later delete starts again from the warning.
     */
    private boolean alreadyConfirmedOnceForToday;
    /**
     * True when the date field has changed since the last confirmation prompt, so a change between
     * the two OK presses forces a fresh prompt.
     */
    private boolean isSelected;
    /**
     * Chooses the Cancel target: true returns to the options list through the MIDlet's goBack,
     * false returns to the photo diary menu.
     */
    private boolean fromMainMenu;

    private StringItem today3;
    private Ticker ticker;


    public DatePickerForm(iCameraMIDlet midlet,
                          PhotoDiaryOptionsList selector) {
        super("Select a date...");
        this.midlet = midlet;
        this.selector = selector;
        today = new Date();
        cal = Calendar.getInstance();
        today2 = Calendar.getInstance();

        // Built once from today2; nothing in this class updates it afterwards.
        ticker =
                new Ticker("Today is: " + dayName(today2.get(Calendar.DAY_OF_WEEK)) +
                           ", " + today2.get(Calendar.DAY_OF_MONTH) + " " +
                           monthName(today2.get(Calendar.MONTH)) + " " +
                           today2.get(Calendar.YEAR));
        today3 =
                new StringItem(dayName(today2.get(Calendar.DAY_OF_WEEK)) +
                               ", " + today2.get(Calendar.DAY_OF_MONTH) + " " +
                               monthName(today2.get(Calendar.MONTH)) + " " +
                               today2.get(Calendar.YEAR), null);

        date = new DateField("", DateField.DATE);
        date.setDate(today);

        okCommand = new Command("OK - Select", Command.ITEM, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // If the header image cannot be loaded, the form starts directly with the date field.
        try {
            Image dateImage = Image.createImage("/imSelectDate.jpg");
            this.append(new ImageItem("", dateImage, Item.LAYOUT_CENTER, ""));
        } catch (IOException e) {
        }
        this.append(date);
        this.append(today3);
        setTicker(ticker);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * Maps a Calendar day-of-week constant to an English name. Any other value gives an empty
     * string.
     */
    public String dayName(int day) {
        String result = "";
        switch (day) {
        case Calendar.SUNDAY:
            result = "Sunday";
            break;
        case Calendar.MONDAY:
            result = "Monday";
            break;
        case Calendar.TUESDAY:
            result = "Tuesday";
            break;
        case Calendar.WEDNESDAY:
            result = "Wednesday";
            break;
        case Calendar.THURSDAY:
            result = "Thursday";
            break;
        case Calendar.FRIDAY:
            result = "Friday";
            break;
        case Calendar.SATURDAY:
            result = "Saturday";
            break;
        }
        return result;
    }


    /**
     * Month constants are zero-based, matching Calendar.MONTH. Values outside them give an empty
     * string.
     */
    public String monthName(int month) {
        String result = "";
        switch (month) {
        case Calendar.JANUARY:
            result = "January";
            break;
        case Calendar.FEBRUARY:
            result = "February";
            break;
        case Calendar.MARCH:
            result = "March";
            break;
        case Calendar.APRIL:
            result = "April";
            break;
        case Calendar.MAY:
            result = "May";
            break;
        case Calendar.JUNE:
            result = "June";
            break;
        case Calendar.JULY:
            result = "July";
            break;
        case Calendar.AUGUST:
            result = "August";
            break;
        case Calendar.SEPTEMBER:
            result = "September";
            break;
        case Calendar.OCTOBER:
            result = "October";
            break;
        case Calendar.NOVEMBER:
            result = "November";
            break;
        case Calendar.DECEMBER:
            result = "December";
            break;
        }
        return result;
    }


    public String getSelectedDate() {
        return createdString;
    }

    public void setPhotoExists(boolean flag) {
        havePhoto = flag;
    }

    public boolean hasPhoto() {
        return havePhoto;
    }

    public void setDeleteMode(boolean flag) {
        deleteMode = flag;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setAlreadyConfirmed(boolean flag) {
        alreadyConfirmedOnceForToday = flag;
    }

    public void itemStateChanged(Item item) {
        if (item == date) {
            isSelected = true;
            // Relabels with the weekday of the picked date; picking 5 March 2011 shows "Saturday,
            // 5 March 2011".
            cal.setTime(date.getDate());
            today3.setLabel(dayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " +
                            cal.get(Calendar.DAY_OF_MONTH) + " " +
                            monthName(cal.get(Calendar.MONTH)) + " " +
                            cal.get(Calendar.YEAR));
        } else {
            isSelected = false;
        }
    }

    public void setFromMain(boolean flag) {
        fromMainMenu = flag;
    }


    public void commandAction(Command command, Displayable disp) {
        if (command == okCommand) {
            // Refreshed on every OK, so the future check uses the moment of the click, not the
            // construction time.
            today2.setTime(new Date());
            // Same key as CameraCanvas. If today is 5 March 2011 = 20110205, then 6 March = 20110206
            // is rejected as future.
            int nowDate =
                    today2.get(Calendar.DAY_OF_MONTH) + today2.get(Calendar.MONTH) *
                    100 + today2.get(Calendar.YEAR) * 10000;
            cal.setTime(date.getDate());
            selectedDate =
                    cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.MONTH) * 100 +
                    cal.get(Calendar.YEAR) * 10000;

            // A plain integer comparison orders dates correctly because the day stays below 100
            // and month*100 stays below 10000. For example, 31 Dec 2010 gives 20101131, which is
            // less than 20110005 for 5 Jan 2011.
            if (selectedDate > nowDate) {
                correctResult = false;
                midlet.showStatusMessage(midlet.MSG_FUTURE_DATE);
            } else {
                // Save  date for the selected item

                correctResult = true;
                createdString =
                        Integer.toString(cal.get(Calendar.DAY_OF_MONTH) +
                                         cal.get(Calendar.MONTH) * 100 +
                                         cal.get(Calendar.YEAR) * 10000);
                // Set before either branch, so both the delete path and the load path run in
                // select-date mode.
                midlet.setMode(midlet.MODE_SELECT_DATE);

                if (deleteMode == true) {

                    // Deletes only on a second OK with no date change in between. The first OK
                    // shows the prompt and arms the flag, and the second OK deletes. Moving the
                    // date in between sets isSelected, so the next OK prompts again.
                    if (alreadyConfirmedOnceForToday == true &&
                        isSelected == false) {
                        midlet.deleteSelectedDate();
                    } else {
                        midlet.showStatusMessage(midlet.MSG_CONFIRM_DELETE);
                        alreadyConfirmedOnceForToday = true;
                        isSelected = false;
                    }
                } else if (deleteMode == false) {
                    midlet.onSaveClicked();
                }

            }
        }

        if (command == cancelCommand) {
            // With fromMainMenu true the mode becomes MODE_PREVIEW, for which the MIDlet's goBack
            // shows the options list.
            if (fromMainMenu == false) {
                midlet.setMode(midlet.MODE_SELECT_DATE);
                midlet.showPhotoView();
            } else {
                midlet.setMode(midlet.MODE_PREVIEW);
                midlet.goBack();
            }
        }

    }
}
