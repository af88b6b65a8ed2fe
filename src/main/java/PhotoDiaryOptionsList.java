/*
 * Presents four photo-diary actions as an implicit list and hands the chosen one to the midlet.
 * The items are appended in the order the switch cases use, so indexes 0 to 3 map to add, edit
 * text, display and remove, and reordering the appends needs matching case changes. The edit,
 * display and remove actions set date-picker flags on the midlet before showing the picker.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class PhotoDiaryOptionsList extends List implements CommandListener{
  private iCameraMIDlet midlet;
  
  private Command backCommand;
  private Command selectCommand;
  private DiaryOptionsList diaryModel;
  private boolean skipReset;

  public PhotoDiaryOptionsList(iCameraMIDlet midlet){
    super("Photo Diary Options", List.IMPLICIT);
    this.midlet=midlet;
    this.append("Add Photo Diary", null);
    this.append("Edit Text Diary ", null);
    this.append("Display Photo Diary", null);
    this.append("Remove Diary Record", null);
    selectCommand=new Command("OK - Select", Command.SCREEN, 2);
    backCommand=new Command("Back", Command.BACK, 1);
    this.addCommand(selectCommand);
    this.addCommand(backCommand);
    this.setCommandListener(this);
  }
  public void addPhotoDiary(){
    this.midlet.showListScreen();
  }
  /**
   * Flags and mode are set first so they are in place when showDatePicker runs.
   */
  public void editTextDiary(){
    midlet.setDateHasPhoto(true);
    midlet.setDateDeleteMode(false);
    midlet.setCanvasMode(false);
    this.midlet.setMode(midlet.MODE_SELECT_DATE);
    midlet.showDatePicker();
  }
  public void setSkipReset(boolean x){
    this.skipReset=x;
  }
  /**
   * When skipReset is true the midlet's mode is left unchanged; setPhotoSaved runs only after the
   * picker is shown.
   */
  public void displayPhotoDiary(){
    if(!skipReset){
      this.midlet.setMode(midlet.MODE_SELECT_DATE);
    }

    midlet.setDateHasPhoto(false);
    midlet.setDateDeleteMode(false);
    midlet.showDatePicker();
    midlet.setPhotoSaved(true);
  }
  public void removeDiaryRecord(){
    midlet.setDateDeleteMode(true);
    midlet.setAlreadyConfirmed(false);
    midlet.showDatePicker();
  }
  /**
   * selectCommand comes from the OK key and SELECT_COMMAND from choosing an item in the implicit
   * list; both run the same switch, and since c equals at most one of them an action runs at most
   * once. An index outside 0 to 3, such as -1 with nothing selected, does nothing.
   */
  public void commandAction(Command c, Displayable d){
    if (c == selectCommand){
      switch (getSelectedIndex()){
        case 0: addPhotoDiary(); break;
        case 1: editTextDiary(); break;
        case 2: displayPhotoDiary(); break;
        case 3: removeDiaryRecord(); break;
      }
    }
    if (c == SELECT_COMMAND){
      switch (getSelectedIndex()){
        case 0: addPhotoDiary(); break;
        case 1: editTextDiary(); break;
        case 2: displayPhotoDiary(); break;
        case 3: removeDiaryRecord(); break;
      }
    }else if(c==backCommand){
      this.midlet.setMode(midlet.MODE_PREVIEW);
      this.midlet.goBack();
    }
  }
}
