/*
 * Persists diary entries and settings in MIDP record stores and keeps three running counters. Text
 * and image entries each sit in their own store as a record that starts with a writeUTF key. The
 * shared TextRecordFilter, primed with setSearchText, picks the record for a key, so save
 * overwrites, load reads and delete removes the first match. Settings are six UTF strings in
 * record 1 of a settings store, and each counter is one int in record 1 of its own store. Each
 * load, save and delete opens the stores it needs and closes them again; most failures on the
 * settings, text and image stores keep the exception message and set the failed flag, while
 * counter-store failures are ignored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class DiaryStore{

  /**
   * Owner used by closeImageStore to show an error screen.
   */
  private iCameraMIDlet midlet;

  /**
   * Handles are null until their open method succeeds; the methods below open and close them
   * around each use instead of holding them open.
   */
  private RecordStore imageStore=null;
  private RecordStore textStore=null;
  private RecordStore settingStore=null;
  /**
   * Shared by every key lookup; setSearchText must be called just before each enumerateRecords so
   * the enumeration matches the wanted key.
   */
  private TextRecordFilter filter;
  private RecordStore demoTextStore=null;
  private RecordStore demoImageStore=null;
  private RecordStore sendStore=null;

  private byte[] pendingImage;
  /**
   * Result of the last successful loadImageEntry; it is kept between calls.
   */
  private byte[] loadedImage;
  private String pendingName;
  /**
   * Result of loadTextEntry, reset to null at the start of each load.
   */
  private String loadedText;
  private String loginName;
  private String website;
  private String password;
  private String sendTo;
  private String from;
  private String optionalCommand;
  /**
   * Returned by the settings getters in place of null, so callers get a single space and writeUTF
   * never sees null from them.
   */
  private String unsetValue=" ";
  
  /**
   * Key used by saveTextEntry and saveImageEntry; it must be set with setRecordKey first, because
   * writeUTF throws on a null key.
   */
  private String recordKey;

  /**
   * Set by the last loadImageEntry or loadTextEntry: true when the store was empty or no record
   * matched the key; left unchanged when the load throws.
   */
  private boolean imageMissing;
  private boolean textMissing;

  /**
   * Message of the last caught exception. No method here clears failed, so it stays true until
   * setFailed(false) is called.
   */
  private String errorMessage;
  private boolean failed;

  /**
   * In-memory copies of the ints kept in record 1 of the counter stores; the save methods
   * pre-increment them before writing.
   */
  private int textCounter;
  private int imageCounter;
  private int sendCounter;

  public DiaryStore(iCameraMIDlet midlet){
    this.midlet=midlet;
    filter=new TextRecordFilter(this);
  }

  public void setErrorMessage(String message){
    this.errorMessage=message;
  }
  public String getFullErrorMessage(){
    // The recorded exception text is appended to a fixed storage-full message; if nothing was
    // recorded the message ends in "null".
    String fullMessage="Database is full, delete some records to create space. Additional error is: "+errorMessage;
    return fullMessage;
  }
  public void setFailed(boolean flag){
    this.failed=flag;
  }
  public boolean isFailed(){
    return failed;
  }
  public void setPendingImage(byte[] pendingImage){
    this.pendingImage=pendingImage;
  }
  public void setPendingName(String pendingName){
    this.pendingName=pendingName;
  }
  public void setRecordKey(String recordKey){
    this.recordKey=recordKey;
  }

  /**
   * Creates the store if it is missing. Any exception is ignored and leaves the handle as it was
   * (null on first use), so the next use throws inside the caller's try.
   */
  public void openDemoImageStore(String store){
    try{
      demoImageStore = RecordStore.openRecordStore(store, true);
    }catch(Exception e){}
  }
  public void openDemoTextStore(String store){
    try{
      demoTextStore = RecordStore.openRecordStore(store, true);
    }catch(Exception e){}
  }
  public void openSendStore(String store){
    try{
      sendStore = RecordStore.openRecordStore(store, true);
    }catch(Exception e){}
  }
  /**
   * Unlike the counter stores, a failure here is kept in errorMessage and failed, and imageStore
   * keeps its previous value.
   */
  public void openImageStore(String store){
    try{
      imageStore = RecordStore.openRecordStore(store, true);
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }
  public void openTextStore(String store){
    try{
      textStore = RecordStore.openRecordStore(store, true);
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }
  public void openSettingStore(String store){
    try{
      settingStore = RecordStore.openRecordStore(store, true);
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }
  
  /**
   * Failures are ignored, including a null handle after a failed open.
   */
  public void closeDemoImageStore(){
    try{
      demoImageStore.closeRecordStore();
    }catch(Exception e){}
  }
  public void closeDemoTextStore(){
    try{
      demoTextStore.closeRecordStore();
    }catch(Exception e){}
  }
  public void closeSendStore(){
    try{
      sendStore.closeRecordStore();
    }catch(Exception e){}
  }
  /**
   * A failure here goes straight to the midlet's error screen in MODE_MAIN instead of setting
   * failed.
   */
  public void closeImageStore(){
    try{
      imageStore.closeRecordStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      midlet.showError(midlet.MODE_MAIN);
    }
  }
  public void closeTextStore(){
    try{
      textStore.closeRecordStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }
  public void closeSettingStore(){
    try{
      settingStore.closeRecordStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }
  
  public boolean isImageMissing(){
    return imageMissing;
  }
  public boolean isTextMissing(){
    return textMissing;
  }
  
  public void setLoginName(String name){
    this.loginName=name;
  }
  /**
   * Falls back to unsetValue, so a setting that was never set or loaded reads as a single space;
   * the other settings getters work the same way.
   */
  public String getLoginName(){
    if(loginName==null){
      return unsetValue;
    }else{
      return loginName;
    }
  }
  public void setWebsite(String name){
    this.website=name;
  }
  public String getWebsite(){
    if(website==null){
      return unsetValue;
    }else{
      return website;
    }
  }
  public void setPassword(String name){
    this.password=name;
  }
  public String getPassword(){
    if(password==null){
      return unsetValue;
    }else{
      return password;
    }
  }
  public void setSendTo(String address){
    this.sendTo=address;
  }
  public String getSendTo(){
    if(sendTo==null){
      return unsetValue;
    }else{
      return sendTo;
    }
  }
  public void setFrom(String address){
    this.from=address;
  }
  public String getFrom(){
    if(from==null){
      return unsetValue;
    }else{
      return from;
    }
  }
  public void setOptionalCommand(String name){
    this.optionalCommand=name;
  }
  public String getOptionalCommand(){
    if(optionalCommand==null){
      return unsetValue;
    }else{
      return optionalCommand;
    }
  }

  /**
   * Replaces the in-memory counters only; nothing is written to the stores.
   */
  public void setCounters(int textCounter, int imageCounter, int sendCounter){
    this.textCounter=textCounter;
    this.imageCounter=imageCounter;
    this.sendCounter=sendCounter;
  }
  public int getSendCounter(){
    return sendCounter;
  }
  public int getTextCounter(){
    return textCounter;
  }
  public int getImageCounter(){
    return imageCounter;
  }
  
  /**
   * Reads the count from record 1. If the store has no record 1 or anything fails, the exception
   * is swallowed and sendCounter keeps its value.
   */
  public void loadSendCounter(){
    try {
      openSendStore("db_DemoSend27");
      // The stream wraps recData before getRecord fills it; this works because the stream reads
      // the same array, and the 50 spare bytes are never reached.
      byte[] recData = new byte[sendStore.getRecordSize(1) + 50];
      ByteArrayInputStream s2b = new ByteArrayInputStream(recData);
      DataInputStream s2 = new DataInputStream(s2b);
      // read the values from the RMS record
      sendStore.getRecord(1, recData, 0);
      // Reads the first four bytes as a big-endian int, the layout writeInt uses in
      // saveSendCounter.
      sendCounter=s2.readInt();
      s2b.close();
      s2.close();
      closeSendStore();
    }catch(Exception e){}
  }

  /**
   * Increments sendCounter and then stores it as a 4-byte record; for example a counter of 4
   * becomes 5 and 5 is written. The increment stands even if the write later fails.
   */
  public void saveSendCounter(){
    try {
      openSendStore("db_DemoSend27");
      // record outputstreams
      ByteArrayOutputStream b2bx = new ByteArrayOutputStream();
      DataOutputStream b2x = new DataOutputStream(b2bx);
      // write Record Store data
      b2x.writeInt(++sendCounter);
      b2x.flush();
      byte data[]  = b2bx.toByteArray();
      // In a new store addRecord creates the first record, which RMS numbers 1, so later calls can
      // use setRecord(1).
      if (sendStore.getNumRecords() > 0){
        sendStore.setRecord(1, data, 0, data.length);
      }else{
        sendStore.addRecord(data, 0, data.length);
      }
      closeSendStore();
    }catch(Exception e){
    }
  }
  
  /**
   * Same pattern as loadSendCounter, for the store that saveTextEntry also updates.
   */
  public void loadTextCounter(){
    try {
      openDemoTextStore("db_DemoTxt27");
      byte[] recData = new byte[demoTextStore.getRecordSize(1) + 50];
      ByteArrayInputStream s2b = new ByteArrayInputStream(recData);
      DataInputStream s2 = new DataInputStream(s2b);
      // read the values from the RMS record
      demoTextStore.getRecord(1, recData, 0);
      textCounter=s2.readInt();
      s2b.close();
      s2.close();
      closeDemoTextStore();
    }catch(Exception e){}
  }

  /**
   * Same pattern as loadSendCounter, for the store that saveImageEntry also updates.
   */
  public void loadImageCounter(){
    try {
      openDemoImageStore("db_DemoIm27");
      byte[] recData = new byte[demoImageStore.getRecordSize(1) + 50];
      ByteArrayInputStream s2b = new ByteArrayInputStream(recData);
      DataInputStream s2 = new DataInputStream(s2b);
      // read the values from the RMS record
      demoImageStore.getRecord(1, recData, 0);
      imageCounter=s2.readInt();
      s2b.close();
      s2.close();
      closeDemoImageStore();
    }catch(Exception e){}
  }
  
  /**
   * Writes the six settings as length-prefixed UTF strings into record 1, in the order
   * loadSettings reads them. A null field makes writeUTF throw NullPointerException, which is
   * caught and sets failed.
   */
  public void saveSettings(){
    try {
      openSettingStore("db_Setting17");
      // record outputstreams
      ByteArrayOutputStream b2bx = new ByteArrayOutputStream();
      DataOutputStream b2x = new DataOutputStream(b2bx);
      // write Record Store data
      b2x.writeUTF(loginName);
      b2x.writeUTF(website);
      b2x.writeUTF(password);
      b2x.writeUTF(sendTo);
      b2x.writeUTF(from);
      b2x.writeUTF(optionalCommand);
      b2x.flush();
      // put the data in a byte array so that it can be added to RMS
      byte data[]  = b2bx.toByteArray();
      if (settingStore.getNumRecords() > 0){
        settingStore.setRecord(1, data, 0, data.length);
      }else{
        settingStore.addRecord(data, 0, data.length);
      }
      closeSettingStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }
  /**
   * Reads the six strings back in saveSettings order. On any failure, such as no record yet, the
   * store is closed; fields read before the failure keep their new values and the rest keep their
   * old ones.
   */
  public void loadSettings(){
    loadedText=null;
    try {
      openSettingStore("db_Setting17");
      // readUTF consumes exactly each string's length prefix and bytes, so the 100 spare bytes are
      // never read from a well-formed record.
      byte[] recData = new byte[settingStore.getRecordSize(1) + 100];
      ByteArrayInputStream s2b = new ByteArrayInputStream(recData);
      DataInputStream s2 = new DataInputStream(s2b);
      // read the values from the RMS record
      settingStore.getRecord(1, recData, 0);
      loginName=s2.readUTF();
      website=s2.readUTF();
      password=s2.readUTF();
      sendTo=s2.readUTF();
      from=s2.readUTF();
      optionalCommand=s2.readUTF();

      s2b.close();
      s2.close();
      closeSettingStore();
    }catch(Exception e){
      // Closes on failure as well; if the open itself failed, closeSettingStore records its own
      // failure.
      closeSettingStore();
    }

  }
  
  /**
   * Bumps the text counter in its store, then writes recordKey followed by text to the text store,
   * overwriting the first record the filter matches or adding a new one. Because the counter is
   * written first, it advances even when the entry write fails.
   */
  public void saveTextEntry(String text){
    try {
      openDemoTextStore("db_DemoTxt27");
      ByteArrayOutputStream b2bx = new ByteArrayOutputStream();
      DataOutputStream b2x = new DataOutputStream(b2bx);
      b2x.writeInt(++textCounter);
      b2x.flush();
      byte data[]  = b2bx.toByteArray();
      if (demoTextStore.getNumRecords() > 0){
        demoTextStore.setRecord(1, data, 0, data.length);
      }else{
        demoTextStore.addRecord(data, 0, data.length);
      }
      closeDemoTextStore();
      openTextStore("db_Text17");
      // record outputstreams
      ByteArrayOutputStream b2bx2 = new ByteArrayOutputStream();
      DataOutputStream b2x2 = new DataOutputStream(b2bx2);
      // write Record Store data
      b2x2.writeUTF(recordKey);
      b2x2.writeUTF(text);
      b2x2.flush();
      // put the data in a byte array so that it can be added to RMS
      byte data2[]  = b2bx2.toByteArray();
      // An empty store skips the filter lookup and adds the record directly.
      if (textStore.getNumRecords() > 0){
        // Text record
        filter.setSearchText(recordKey);
        RecordEnumeration recs = textStore.enumerateRecords(filter, null, false);
        if(recs.numRecords()>0){
          // Only the first matching record is replaced; further records with the same key stay as
          // they are.
          int idx=recs.nextRecordId();
          textStore.setRecord(idx, data2, 0, data2.length);
        }else{
          textStore.addRecord(data2, 0, data2.length);
        }
        recs.destroy();
      }else{
        textStore.addRecord(data2, 0, data2.length);
      }
      filter.closeStreams();
      closeTextStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }

  /**
   * Returns the text stored under the recordKey parameter (not the field), or null on a miss or
   * failure; isTextMissing tells a miss apart from a stored entry.
   */
  public String loadTextEntry(String recordKey){
    loadedText=null;
    try {
      openTextStore("db_Text17");
      if(textStore.getNumRecords() > 0){
        filter.setSearchText(recordKey);
        RecordEnumeration txtrec=textStore.enumerateRecords(filter, null, false);
        if(txtrec.numRecords()>0){
          int j=txtrec.nextRecordId();
          byte[] textData = new byte[textStore.getRecordSize(j) + 300];
          ByteArrayInputStream b2bi = new ByteArrayInputStream(textData);
          DataInputStream b2i = new DataInputStream(b2bi);
          // read the key, then the text, from the RMS record
          textStore.getRecord(j, textData, 0);
          // Skips the stored key, since the filter already selected this record.
          b2i.readUTF();
          loadedText=b2i.readUTF();
          b2bi.close();
          b2i.close();
          textMissing=false;
        }else{
          textMissing=true;
        }
      }else{
        textMissing=true;
      }
      closeTextStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
    return loadedText;
  }

  /**
   * Deletes the first record matching recordKey and returns false. Returns true when the store is
   * empty, nothing matches, or an exception is thrown before the delete.
   */
  public boolean deleteTextEntry(String recordKey){
    boolean noText=true;
    try {
      openTextStore("db_Text17");
      if(textStore.getNumRecords() > 0){
        filter.setSearchText(recordKey);
        RecordEnumeration txtrec=textStore.enumerateRecords(filter, null, false);
        if(txtrec.numRecords()>0){
          int j=txtrec.nextRecordId();
          textStore.deleteRecord(j);
          noText=false;
        }else{
          noText=true;
        }
      }else{
        noText=true;
      }
      closeTextStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
    return noText;
  }

  /**
   * Same contract as deleteTextEntry for the image store: false means a record was removed.
   */
  public boolean deleteImageEntry(String recordKey){
    boolean noImage=true;
    try {
      openImageStore("db_Image17");
      if(imageStore.getNumRecords() > 0){
        filter.setSearchText(recordKey);
        RecordEnumeration txtrec=imageStore.enumerateRecords(filter, null, false);
        if(txtrec.numRecords()>0){
          int j=txtrec.nextRecordId();
          imageStore.deleteRecord(j);
          noImage=false;
        }else{
          noImage=true;
        }
      }else{
        noImage=true;
      }
      closeImageStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
    return noImage;
  }

  /**
   * Like saveTextEntry, but the record is recordKey followed by the raw image bytes. The image has
   * no length prefix, so loadImageEntry derives its length from the record size.
   */
  public void saveImageEntry(byte[] imageData){
    try {
      openDemoImageStore("db_DemoIm27");
      ByteArrayOutputStream b2bx = new ByteArrayOutputStream();
      DataOutputStream b2x = new DataOutputStream(b2bx);
      b2x.writeInt(++imageCounter);
      b2x.flush();
      byte data[]  = b2bx.toByteArray();
      if (demoImageStore.getNumRecords() > 0){
        demoImageStore.setRecord(1, data, 0, data.length);
      }else{
        demoImageStore.addRecord(data, 0, data.length);
      }
      closeDemoImageStore();
      openImageStore("db_Image17");
      // record outputstreams
      ByteArrayOutputStream b2bx2 = new ByteArrayOutputStream();
      DataOutputStream b2x2 = new DataOutputStream(b2bx2);
      // write Record Store data
      b2x2.writeUTF(recordKey);
      // A null imageData throws here and is recorded as a failure after the image counter has
      // already advanced.
      b2x2.write(imageData,0,imageData.length);
      b2x2.flush();
      // put the data in a byte array so that it can be added to RMS
      byte data2[]  = b2bx2.toByteArray();
      if (imageStore.getNumRecords() > 0){
        filter.setSearchText(recordKey);
        RecordEnumeration recs = imageStore.enumerateRecords(filter, null, false);
        if(recs.numRecords()>0){
          int idx=recs.nextRecordId();
          imageStore.setRecord(idx, data2, 0, data2.length);
        }else{
          imageStore.addRecord(data2, 0, data2.length);
        }
        recs.destroy();
      }else{
        imageStore.addRecord(data2, 0, data2.length);
      }
      closeImageStore();
      filter.closeStreams();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
  }

  
  /**
   * Returns the image bytes stored under recordKey. On a miss or failure loadedImage is not reset,
   * so an earlier result (or null) comes back; isImageMissing tells which case applies.
   */
  public byte[] loadImageEntry(String recordKey){
    try {
      openImageStore("db_Image17");
      if(imageStore.getNumRecords() > 0){
        filter.setSearchText(recordKey);
        RecordEnumeration imgrec=imageStore.enumerateRecords(filter, null, false);
        if(imgrec.numRecords()>0){
          int j=imgrec.nextRecordId();
          // The subtraction below counts one byte per key character, which matches writeUTF only
          // for characters 1 to 127; e.g. a 5-character key in a 1005-byte record gives 1005-2-5 =
          // 998 image bytes.
          int imageLen=imageStore.getRecordSize(j);
          // The record is the key (2 length bytes, then recordKey) followed by the image, so
          // loadedImage is sized to what follows the key.
          loadedImage=new byte[imageLen-2-recordKey.length()];
          byte[] imageData = new byte[imageLen+300];
          ByteArrayInputStream b2bi = new ByteArrayInputStream(imageData);
          DataInputStream b2i = new DataInputStream(b2bi);
          // read the key, then the image bytes, from the RMS record
          imageStore.getRecord(j, imageData, 0);
          b2i.readUTF();
          // A single read fills loadedImage because the whole record is already in the array and
          // the buffer runs 300 bytes past it.
          b2i.read(loadedImage);
          b2bi.close();
          b2i.close();
          imageMissing=false;
        }else{
          imageMissing=true;
        }
      }else{
        imageMissing=true;
      }
      closeImageStore();
    }catch(Exception e){
      setErrorMessage(e.getMessage());
      setFailed(true);
    }
    return loadedImage;
  }
  
}
