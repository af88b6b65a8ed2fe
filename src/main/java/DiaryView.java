/*
 * Shows a diary entry as a form, with the image centred in an ImageItem and the entry text
 * scrolling in the ticker. The sending flag decides which of the send and gray commands is offered
 * and where Back leads: to the photo view when not sending, otherwise back to preview mode.
 * Command handling only calls into the midlet, which owns the screens and modes.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Ticker;

class DiaryView extends Form implements CommandListener{
  private PhotoDiaryOptionsList optionsList;
  private iCameraMIDlet midlet;

  private Command backCommand;
  private Command grayCommand;
  private Command sendCommand;
  private String textContent;
  private byte[] imageBytes;
  private Image image;
  private ImageItem imageItem;
  private Ticker ticker;
  private boolean sending;

  /**
   * All three commands start attached; setSending later removes either send or gray.
   */
  public DiaryView(iCameraMIDlet midlet, PhotoDiaryOptionsList optionsList){ 
    super("Displaying Diary...");
    this.optionsList=optionsList;
    this.midlet=midlet;
    backCommand=new Command("Back", Command.BACK, 1);
    grayCommand=new Command("Gray effect", Command.SCREEN, 4);
    sendCommand=new Command("Start sending", Command.SCREEN, 2);
    imageItem=new ImageItem(null, null, ImageItem.LAYOUT_CENTER, null);
    ticker=new Ticker("iPhotoDiary");
    this.setTicker(ticker);
    this.append(imageItem);
    this.addCommand(backCommand);
    this.addCommand(sendCommand);
    this.addCommand(grayCommand);
    this.setCommandListener(this);
  }
  /**
   * false shows Gray effect without Start sending, true the reverse; LCDUI ignores adding a
   * command that is already on the screen.
   */
  public void setSending(boolean x){
    sending=x;
    if(!sending){
      this.removeCommand(sendCommand);
      this.addCommand(grayCommand);
    }else{
      this.addCommand(sendCommand);
      this.removeCommand(grayCommand);
    }
  }
  public void applyGrayEffect(){
    this.midlet.setMode(midlet.MODE_EDITOR);
    this.midlet.showGrayPreview();
  }
  public void goBack(){
    this.midlet.setMode(midlet.MODE_EDITOR);
    this.midlet.hideTextSaveCommand();
    this.midlet.showTextResult();
  }
  public void setText(String text){
    this.textContent=text;
    ticker.setString(text);
  }
  public String getText(){
    return this.textContent;
  }
  /**
   * Decodes with Image.createImage, which throws IllegalArgumentException for data that is not a
   * supported image; the raw bytes are kept for getImageBytes.
   */
  public void setImage(byte[] bytes){
    this.imageBytes=bytes;
    this.image=Image.createImage(bytes, 0, bytes.length);
    this.imageItem.setImage(image);
    this.imageItem.setLayout(imageItem.LAYOUT_CENTER);
  }
  public byte[] getImageBytes(){
    return imageBytes;
  }
  public void commandAction(Command c, Displayable d){
    if (c==grayCommand){
      applyGrayEffect();
    }else if(c==backCommand){
      // Back's target depends on the flag last given to setSending.
      if(!sending){
        this.midlet.showPhotoView();
      }else{
        this.midlet.setMode(midlet.MODE_PREVIEW);
        this.midlet.goBack();
      }
    }else if(c==sendCommand){
      this.midlet.prepareUpload();
    }
  }
}
