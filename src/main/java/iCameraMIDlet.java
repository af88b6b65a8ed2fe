/*
 * Runs the photo diary as a MIDlet that owns every screen and routes navigation between them. The
 * constructor builds the options list, the screens, one shared alert and the diary store. startApp
 * reads the usage counters and shows either the notice form or the options list. Screens call
 * public methods here to save photos and text by date key, load and delete entries, preview gray
 * images and start an upload. The mode field decides where goBack leads, and setCanvasMode
 * switches several screens between the diary flow and the sending flow at once.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class iCameraMIDlet extends MIDlet implements CommandListener {

    /**
     * Fetched at construction; goBack fetches it again before showing the options list.
     */
    private Display display = Display.getDisplay(this);
    private List optionsList;

    private Command exitCommand = new Command("Exit", Command.EXIT, 3);
    private Command okCommand = new Command("OK - Select", Command.ITEM, 1);

    private CameraCanvas cameraCanvas;
    private VideoCaptureCanvas captureCanvas;
    private ImagePreviewCanvas imagePreview;

    private PhotoDiaryOptionsList menuScreen;
    private DiaryOptionsList listScreen;
    private DiaryEntryBox entryBox;
    private DiaryStore diaryStore;
    private DatePickerForm datePicker;
    private DiaryView contentRecord;

    private WordsTextBox diaryViewer;
    private PreferencesForm preferencesForm;
    private DiaryUploader uploader;
    private ExpiredDemoForm noticeScreen;

    /**
     * Last value given to setMode, read through getMode by goBack. A screen must set it before
     * calling goBack to reach the intended target.
     */
    private int mode;

    /**
     * A single alert shared by every message method. Each call overwrites its text and type, so
     * only the latest message is shown.
     */
    private Alert alert;
    /**
     * The screen that was current when sending started; upload result alerts return to it once
     * dismissed.
     */
    private Displayable sendScreen;

    /**
     * Message codes for showStatusMessage. Codes 1 to 6 and 10 are distinct, so each code selects
     * at most one alert text.
     */
    public static int MSG_NO_PHOTO = 1;
    public static int MSG_FUTURE_DATE = 2;
    public static int MSG_NO_PHOTO_OR_TEXT = 3;
    public static int MSG_CONFIRM_DELETE = 4;
    public static int MSG_NO_RECORD = 5;
    public static int MSG_DELETED = 6;
    public static int MSG_UNSAVED = 10;

    /**
     * Same value as MODE_PREVIEW, so using it as a mode behaves like the preview mode in goBack.
     */
    public static int MODE_MAIN = 1;

    /**
     * Result codes for showUploadResult, kept in the 100s apart from the message codes. A code
     * with no branch there, such as 105, leaves the display unchanged.
     */
    public static int RESULT_TEXT = 101;
    public static int RESULT_INFO = 102;
    public static int RESULT_UPLOAD_OK = 103;
    public static int RESULT_SERVER_ERROR = 104;
    public static int RESULT_SAVE_ERROR = 105;
    public static int RESULT_UPLOAD_ERROR = 107;

    /**
     * Navigation modes read by goBack. A mode without a branch there makes goBack do nothing.
     */
    public static int MODE_PREVIEW = 1;
    public static int MODE_SELECT_DATE = 4;
    public static int MODE_CAMERA = 5;
    public static int MODE_DIARY = 6;
    public static int MODE_EDITOR = 7;

    public iCameraMIDlet() {
        String[] options =
            {
                "   Photo Diary",
                "   Send WordPhoto ",
                "   Preferences"
            };
        // Labels and icons match by index, so the selected index in commandAction refers to this
        // same order.
        try {
            Image[] images =
                {
                    Image.createImage("/PDiary2.jpg"),
                    Image.createImage("/Send2.jpg"),
                    Image.createImage("/Pref2.jpg")
                };
            optionsList = new List("iPhotoDiary options: ", Choice.IMPLICIT, options, images);

        } catch (IOException ioe) {
        }

        // OK and Exit are attached in addition to the select command that the IMPLICIT list fires
        // by itself.
        optionsList.addCommand(okCommand);
        optionsList.addCommand(exitCommand);
        optionsList.setCommandListener(this);

        // Initialize the screens we need for the application
        cameraCanvas = new CameraCanvas(this);
        captureCanvas = new VideoCaptureCanvas(this);
        imagePreview = new ImagePreviewCanvas(this);
        menuScreen = new PhotoDiaryOptionsList(this);
        // menuScreen must be built before listScreen, datePicker and contentRecord, since they are
        // handed it here. listScreen must exist before entryBox.
        listScreen = new DiaryOptionsList(this, menuScreen);
        entryBox = new DiaryEntryBox(this, listScreen);
        datePicker = new DatePickerForm(this, menuScreen);
        contentRecord = new DiaryView(this, menuScreen);
        diaryViewer = new WordsTextBox(this);
        preferencesForm = new PreferencesForm(this);
        uploader = new DiaryUploader(this);
        alert =
            new Alert("Warning...",
                      "Photo does not exist at the specified date, please select another date",
                      null,
                      AlertType.WARNING);
        // FOREVER keeps each message on screen until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        noticeScreen = new ExpiredDemoForm(this);
        // The record store where the user settings and diary entries are held
        diaryStore = new DiaryStore(this);

    }

    // Prepares the uploader for sending the WordPhotoDiary: the user
    // settings and the entry of the selected date are read from the record
    // store and passed to the uploader, which then starts sending.
    public void prepareUpload() {
        // Upload messages return to the screen on which Start sending was pressed.
        sendScreen = display.getCurrent();

        // Settings must be loaded before the getters below are read, or the uploader gets stale
        // values.
        diaryStore.loadSettings();
        // The six settings are copied one to one from the store to the uploader. saveEntry and
        // showPreferences move the same set between the store and the preferences form.
        uploader.setHost(diaryStore.getWebsite());
        uploader.setLoginName(diaryStore.getLoginName());
        uploader.setPassword(diaryStore.getPassword());
        uploader.setSendTo(diaryStore.getSendTo());
        uploader.setFrom(diaryStore.getFrom());
        uploader.setOptionalCommand(diaryStore.getOptionalCommand());
        // Both reads use the key of the last date the date picker accepted. The store's missing
        // flags are checked after these calls.
        byte[] imageArr =
            diaryStore.loadImageEntry(datePicker.getSelectedDate());
        String text = diaryStore.loadTextEntry(datePicker.getSelectedDate());
        // A missing text entry is sent as an empty body.
        if (diaryStore.isTextMissing() == true) {
            text = "";
        }
        uploader.setBodyText(text);

        //If there is no attached photo at the selected date,
        // then a default image should be sent
        if (diaryStore.isImageMissing()) {

            try {
                byte[] buf;
                InputStream in = getClass().getResourceAsStream("/Send2.jpg");
                // Same read-and-grow scheme as CameraCanvas.readImage. A 2000-byte resource whose
                // available() reports 2000 gets a 2001-byte buffer, fills 2000 bytes, reaches end
                // of stream and is never grown.
                buf = new byte[in.available() + 1];
                int read = 0;
                int len = 0;

                while ((len = in.read(buf, read, buf.length - read)) != -1) {
                    // increase read bytes
                    read += len;
                    if (read == buf.length) {
                        // buffer full, but more data available.
                        byte[] largerBuffer = new byte[read + 1024];
                        System.arraycopy(buf, 0, largerBuffer, 0, read);

                        // Replace the file content buffer
                        buf = largerBuffer;
                    }
                }
                in.close();
                // Trimmed to exactly the bytes read, since the buffer is at least one byte longer
                // than the data.
                imageArr = new byte[read];
                System.arraycopy(buf, 0, imageArr, 0, read);
            } catch (IOException e) {
            }
        }
        // If reading the default resource throws, imageArr stays as the store returned it.
        uploader.setImageBytes(imageArr);
        // Saved before the upload starts, so the counter counts attempts, not completed uploads.
        diaryStore.saveSendCounter();
        // Started last, after every field of the uploader has been set.
        uploader.start();
    }

    // This is called by the CameraCanvas to save a photo to a record store
    public void savePhoto(byte[] imageArr, String createdDate) {
        // The key must be set before saving, because it selects the record. CameraCanvas passes a
        // key in the same day + month*100 + year*10000 form as DatePickerForm.
        diaryStore.setRecordKey(createdDate);
        diaryStore.saveImageEntry(imageArr);
    }

    // Saves a text entry to the record store under the given date
    public void saveText(String text, String createdDate) {
        // Keyed the same way as savePhoto, so the photo and text of one day share one key.
        diaryStore.setRecordKey(createdDate);
        diaryStore.saveTextEntry(text);
    }

    public void setDateHasPhoto(boolean flag) {
        datePicker.setPhotoExists(flag);
    }

    public void setDateDeleteMode(boolean flag) {

        datePicker.setDeleteMode(flag);
    }

    public void setAlreadyConfirmed(boolean flag) {
        datePicker.setAlreadyConfirmed(flag);
    }

    public void showDatePicker() {
        display.setCurrent(datePicker);
    }

    public void onSaveClicked() {
        // Both entries for the selected date are loaded first. The store's missing flags then choose
        // one of four branches, which together cover every combination. hasPhoto picks the screen
        // within each branch.
        byte[] imageArr =
            diaryStore.loadImageEntry(datePicker.getSelectedDate());
        String text = diaryStore.loadTextEntry(datePicker.getSelectedDate());
        // A store failure during either load skips all branches and shows the store's error
        // message instead.
        if (diaryStore.isFailed() == false) {

            if (diaryStore.isImageMissing() &&
                diaryStore.isTextMissing()) {
                if (datePicker.hasPhoto() == false) {

                    showStatusMessage(MSG_NO_PHOTO_OR_TEXT);
                } else {

                    showTextSaveCommand();
                    diaryViewer.setDiaryDate(datePicker.getSelectedDate());
                    diaryViewer.setText(text);
                    display.setCurrent(diaryViewer);
                }
            }
            else if (diaryStore.isImageMissing() &&
                !diaryStore.isTextMissing()) {
                // The mode chosen here is what goBack uses later: select-date in diary use, and
                // preview when sending is enabled on the text viewer.
                if (diaryViewer.isSendEnabled() == false) {
                    setMode(iCameraMIDlet.MODE_SELECT_DATE);
                } else if (diaryViewer.isSendEnabled() == true) {
                    setMode(iCameraMIDlet.MODE_PREVIEW);
                }
                if (datePicker.hasPhoto() == false) {

                    // Without hasPhoto the text is shown read-only, with no save command and no
                    // viewer date set.
                    hideTextSaveCommand();
                    diaryViewer.setText(text);
                    display.setCurrent(diaryViewer);
                } else {

                    showTextSaveCommand();
                    diaryViewer.setDiaryDate(datePicker.getSelectedDate());
                    diaryViewer.setText(text);
                    display.setCurrent(diaryViewer);
                }
            } else if (diaryStore.isTextMissing() &&
                !diaryStore.isImageMissing()) {

                setMode(iCameraMIDlet.MODE_SELECT_DATE);
                if (datePicker.hasPhoto() == false) {

                    // Save is hidden because the photo shown is already stored.
                    cameraCanvas.hideSaveCommand();
                    showPhoto(imageArr); //If there is image recored at the date

                } else {

                    showTextSaveCommand();
                    diaryViewer.setDiaryDate(datePicker.getSelectedDate());
                    diaryViewer.setText(text);
                    display.setCurrent(diaryViewer);
                }
            } else if (!diaryStore.isImageMissing() &&
                !diaryStore.isTextMissing()) {
                if (datePicker.hasPhoto() == false) {
                    // With both entries present, the combined view receives the bytes and the text
                    // before it is shown.
                    contentRecord.setImage(imageArr);
                    contentRecord.setText(text);
                    showEditor();
                } else {

                    setMode(iCameraMIDlet.MODE_SELECT_DATE);
                    showTextSaveCommand();
                    diaryViewer.setDiaryDate(datePicker.getSelectedDate());
                    diaryViewer.setText(text);
                    display.setCurrent(diaryViewer);
                }
            }
        }
        else {
           showError(iCameraMIDlet.MODE_MAIN);
       }
    }


    public void deleteSelectedDate() {
        // Both deletes always run. The no-record message appears only when both calls return true;
        // otherwise the deleted message is shown.
        boolean noText =
            diaryStore.deleteTextEntry(datePicker.getSelectedDate());
        boolean noImage =
            diaryStore.deleteImageEntry(datePicker.getSelectedDate());
        if (noText == true && noImage == true) {
            showStatusMessage(MSG_NO_RECORD);
        } else {
            showStatusMessage(MSG_DELETED);
        }
    }

    public void showTextSaveCommand() {
        diaryViewer.showSaveCommand();
    }

    public void hideTextSaveCommand() {
        diaryViewer.hideSaveCommand();
    }

    public void showGrayPreview() {
        // Save is hidden because the preview starts from bytes already held by the combined view.
        // setPhotoData decodes them, so getImage returns the new image.
        cameraCanvas.hideSaveCommand();
        cameraCanvas.setPhotoData(contentRecord.getImageBytes());
        showGrayScale(cameraCanvas.getImage());

    }

    public void showTextResult() {
        diaryViewer.setText(contentRecord.getText());
        display.setCurrent(diaryViewer);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    // Display an alert with the status message for the given code
    public void showStatusMessage(int code) {
        // Checked apart from the chain below. Its value 10 matches none of the chain's codes, so
        // each call shows at most one alert, and an unknown code shows nothing.
        if (code == MSG_UNSAVED) {
            alert.setString("Image has not been saved. The previous today image will be deleted if you save this image");
            alert.setType(AlertType.INFO);
            // Showing an alert alone returns to the previously current screen once it is
            // dismissed.
            display.setCurrent(alert);
        }
        
        if (code == MSG_NO_PHOTO) {
            alert.setString("Photo does not exist at the specified date, please select another date");
            alert.setType(AlertType.INFO);
            display.setCurrent(alert);
        } else if (code == MSG_FUTURE_DATE) {
            alert.setString("Photo has not been taken at future date, please select another date");
            alert.setType(AlertType.INFO);
            display.setCurrent(alert);
        } else if (code == MSG_NO_PHOTO_OR_TEXT) {
            alert.setString("Photo and Text do not exist at the specified date, please select another date");
            alert.setType(AlertType.INFO);
            display.setCurrent(alert);
        } else if (code == MSG_CONFIRM_DELETE) {
            alert.setString("Are you sure you want to delete this record?, choose Select-OK option again if you want to delete it");
            alert.setType(AlertType.WARNING);
            display.setCurrent(alert);
        } else if (code == MSG_NO_RECORD) {
            alert.setString("There is no record created at the specified date.  Delete operation is not continuing");
            alert.setType(AlertType.INFO);
            display.setCurrent(alert);
        } else if (code == MSG_DELETED) {
            alert.setString("Record has been successfully deleted");
            alert.setType(AlertType.CONFIRMATION);
            display.setCurrent(alert);
        }
    }

    /**
 * Shows the outcome of an upload request.
 */
    public void showUploadResult(int resultCode, String message) {
        if (resultCode == RESULT_TEXT) {
            alert.setString(message);
            alert.setType(AlertType.INFO);
            // The two-argument form shows sendScreen after the alert, instead of the screen
            // current at the time of this call.
            display.setCurrent(alert, sendScreen);
        } else if (resultCode == RESULT_INFO) {
            alert.setString(message);
            alert.setType(AlertType.INFO);
            display.setCurrent(alert, sendScreen);
        } else if (resultCode == RESULT_UPLOAD_OK) {
            alert.setString("Data has been successfully uploaded to the web");
            alert.setType(AlertType.CONFIRMATION);
            display.setCurrent(alert, sendScreen);
        } else if (resultCode == RESULT_SERVER_ERROR) {
            alert.setString("Uploading data is failed.  Error message from the server:" +
                message);
            alert.setType(AlertType.ERROR);
            display.setCurrent(alert, sendScreen);
        } else if (resultCode == RESULT_UPLOAD_ERROR) {
            alert.setString("Uploading data is failed.  Error message is: " +
                message);
            alert.setType(AlertType.ERROR);
            display.setCurrent(alert, sendScreen);
        }
    }

    public void showError(int mode) {
        // Takes the message from the store, then clears the failed flag so the next store call
        // does not carry the earlier failure.
        alert.setString(diaryStore.getFullErrorMessage());
        alert.setType(AlertType.ERROR);
        display.setCurrent(alert);
        diaryStore.setFailed(false);
    }

    public void goBack() {
        // Each mode maps to one screen. Camera goes to the list screen, editor to the combined
        // view, select-date to the diary menu with Save restored, diary to the date picker, and
        // preview to the options list.
        if (getMode() == iCameraMIDlet.MODE_CAMERA) {
            showListScreen();
        } else if (getMode() == iCameraMIDlet.MODE_EDITOR) {
            showEditor();
        } else if (getMode() == iCameraMIDlet.MODE_SELECT_DATE) {
            cameraCanvas.showSaveCommand();
            showPhotoView();
        } else if (getMode() == iCameraMIDlet.MODE_DIARY) {
            showDatePicker();
        } else if (getMode() == iCameraMIDlet.MODE_PREVIEW) {
            display = Display.getDisplay(this);
            display.setCurrent(optionsList);
        }
    }

    public void startApp() {
            
            try{
                // A throwaway record store is created, closed and deleted. Any exception is
                // ignored, so startup always goes on to the counters.
                RecordStore theStore = RecordStore.openRecordStore("Dummy1", true);
                theStore.closeRecordStore();
                RecordStore.deleteRecordStore("Dummy1");
            System.gc();
            }
            catch(Exception ex){
            }
        
           

        // All three counters are loaded before setCounters receives them, in text, image, send
        // order.
        diaryStore.loadImageCounter();

        diaryStore.loadTextCounter();

        diaryStore.loadSendCounter();
        diaryStore.setCounters(diaryStore.getTextCounter(),
                               diaryStore.getImageCounter(),
                               diaryStore.getSendCounter());
        // Above 7 texts, 7 images or 10 sends, the notice form replaces the options list. An image
        // count of 8 shows the notice; a count of 7 does not.
        if (diaryStore.getTextCounter() > 7 ||
            diaryStore.getImageCounter() > 7 ||
            diaryStore.getSendCounter() > 10) {
            display.setCurrent(noticeScreen);
        } else {
            display.setCurrent(optionsList);
        }

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unc) {
        // Same throwaway-store steps as startApp, with errors ignored so shutdown always proceeds.
        try{
                RecordStore theStore = RecordStore.openRecordStore("Dummy1", true);
                theStore.closeRecordStore();
                RecordStore.deleteRecordStore("Dummy1");
            }
            catch(Exception ex){
            }

    }

    public void exitApp() {
        // notifyDestroyed does not call destroyApp, so the cleanup runs explicitly first.
        destroyApp(true);
        notifyDestroyed();
    }

    public void showPhoto(byte[] imageArr) {
        cameraCanvas.setPhotoData(imageArr);
        display.setCurrent(cameraCanvas);
    }

    public void showPreviewImage(Image grayImage) {
        cameraCanvas.setGrayImage(grayImage);

        display.setCurrent(cameraCanvas);
    }

    public void showGrayScale(Image grayImage) {

        imagePreview.setSourceImage(grayImage);
        display.setCurrent(imagePreview);
    }

    public void showCamera() {
        // The capture canvas becomes current before its preview starts.
        display.setCurrent(captureCanvas);
        captureCanvas.startPreview();
    }


    public void showPhotoView() {
        // Save is restored on the photo canvas whenever the diary menu is shown, undoing the
        // hideSaveCommand done while a stored photo was viewed.
        cameraCanvas.showSaveCommand();
        display.setCurrent(menuScreen);
    }

    public void showListScreen() {
        display.setCurrent(listScreen);
    }

    public void showEntryBox() {
        display.setCurrent(entryBox);
    }

    public void showEditor() {
        display.setCurrent(contentRecord);
    }

    public void saveEntry() {
        // The form's values are copied into the store's fields first, then written in one
        // saveSettings call.
        diaryStore.setWebsite(preferencesForm.getWebsite());
        diaryStore.setLoginName(preferencesForm.getLoginName());
        diaryStore.setPassword(preferencesForm.getPassword());
        diaryStore.setSendTo(preferencesForm.getSendTo());
        diaryStore.setFrom(preferencesForm.getFrom());
        diaryStore.setOptionalCommand(preferencesForm.getOptionalCommand());
        diaryStore.saveSettings();
    }

    public void showPreferences() {
        // Loaded first, so the form is filled with stored values rather than values left from an
        // earlier call.
        diaryStore.loadSettings();
        preferencesForm.setWebsite(diaryStore.getWebsite());
        preferencesForm.setLoginName(diaryStore.getLoginName());
        preferencesForm.setPassword(diaryStore.getPassword());
        preferencesForm.setSendTo(diaryStore.getSendTo());
        preferencesForm.setFrom(diaryStore.getFrom());
        preferencesForm.setOptionalCommand(diaryStore.getOptionalCommand());
        display.setCurrent(preferencesForm);
    }

    public void setCanvasMode(boolean flag) {
        // One flag sets five screens together: true for the sending flow chosen by the second
        // option, false for the diary flow chosen by the first.
        contentRecord.setSending(flag);
        datePicker.setFromMain(flag);
        menuScreen.setSkipReset(flag);
        cameraCanvas.setSendMode(flag);
        diaryViewer.setSendEnabled(flag);
    }

    public void setPhotoSaved(boolean flag) {
        cameraCanvas.setSaved(flag);
    }

    public void commandAction(Command command, Displayable displayable) {
        // OK and the list's SELECT_COMMAND run the same three cases by selected index. Case 1 sets
        // MODE_PREVIEW before switching screens, so Back later returns to this list.
        if (command == okCommand) {
            switch (optionsList.getSelectedIndex()) {
            case 0:
                setCanvasMode(false);
                showPhotoView();
                break;
            case 1:
                setMode(iCameraMIDlet.MODE_PREVIEW);
                setCanvasMode(true);
                menuScreen.displayPhotoDiary();
                break;
            case 2:
                showPreferences();
                break;
            }
        } else if (command == optionsList.SELECT_COMMAND) {
            switch (optionsList.getSelectedIndex()) {
            case 0:
                setCanvasMode(false);
                showPhotoView();
                break;
            case 1:
                setMode(iCameraMIDlet.MODE_PREVIEW);
                setCanvasMode(true);
                menuScreen.displayPhotoDiary();
                break;
            case 2:
                showPreferences();
                break;
            }
        } else if (command == exitCommand) {
            // destroyApp does not read its flag, so this exit and exitApp run the same cleanup.
            destroyApp(false);
            notifyDestroyed();
        }
    }


    }
