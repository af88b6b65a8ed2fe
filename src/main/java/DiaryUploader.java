/*
 * Sends a diary entry to a web server as one HTTP POST on a background thread. Callers set the
 * host, the account fields, the text and the image bytes, then call start; run calls upload and
 * turns any exception into an upload-error result on the midlet. upload writes the fields with
 * writeUTF, then the raw image, reads the status code, reports progress and outcome through
 * midlet.showUploadResult, and closes the stream and connection in every case.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class DiaryUploader implements Runnable{
  private iCameraMIDlet midlet;
  private String host;

  private HttpConnection connection=null;
  /**
   * Set only when upload reaches the status check; true only for HTTP 200.
   */
  private boolean succeeded;
  private String responseBody;

  private String loginName;
  private String password;
  private String sendTo;
  private String from;
  private String optionalCommand;

  /**
   * Kept as fields so the finally block in upload can close whatever was opened.
   */
  OutputStream outputStream;
  DataOutputStream dataOut;
  private String bodyText;
  private byte[] imageBytes;
  
  public DiaryUploader(iCameraMIDlet midlet){
    this.midlet=midlet;
  }
  public boolean isSucceeded(){
    return succeeded;
  }
  public String getResponseBody(){
    return responseBody;
  }
  public void setBodyText(String bodyText){
    this.bodyText=bodyText;
  }
  public void setImageBytes(byte[] imageBytes){
    this.imageBytes=imageBytes;
  }
  public void setHost(String host){
    this.host=host;
  }
  public String getHost(){
    return host;
  }
  public void setLoginName(String loginName){
    this.loginName=loginName;
  }
  public String getLoginName(){
    return loginName;
  }
  public void setPassword(String password){
    this.password=password;
  }
  public String getPassword(){
    return password;
  }
  public void setSendTo(String sendTo){
    this.sendTo=sendTo;
  }
  public String getSendTo(){
    return sendTo;
  }
  public void setFrom(String from){
    this.from=from;
  }
  public String getFrom(){
    return from;
  }
  public void setOptionalCommand(String optionalCommand){
    this.optionalCommand=optionalCommand;
  }
  public String getOptionalCommand(){
    return optionalCommand;
  }
  /**
   * Any exception, including NullPointerException from a null field, is shown as
   * RESULT_UPLOAD_ERROR with its message.
   */
  public void run(){
    try{
      upload();
    }catch(Exception err){
      midlet.showUploadResult(midlet.RESULT_UPLOAD_ERROR, err.getMessage());
    }
  } 
  public void upload() throws IOException{
    try{
      // Prepends the scheme to the stored field itself, so host must be reset to a bare address
      // before each further upload or the prefix repeats.
      host="http://"+host;
      connection=(HttpConnection)Connector.open(host);
      midlet.showUploadResult(midlet.RESULT_TEXT, "Waiting for opening connection to the web...");
      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type","application/octet-stream");
      connection.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
      outputStream=connection.openOutputStream();
      dataOut = new DataOutputStream(outputStream);
      // Body order: five UTF strings, the body text, then the image with no length prefix, so the
      // image runs to the end of the body. writeUTF throws on a null string.
      dataOut.writeUTF(loginName);
      dataOut.writeUTF(password);
      dataOut.writeUTF(sendTo);
      dataOut.writeUTF(from);
      dataOut.writeUTF(optionalCommand);
      dataOut.writeUTF(bodyText);
      dataOut.write(imageBytes,0,imageBytes.length);
      dataOut.flush();
      midlet.showUploadResult(midlet.RESULT_INFO, "Data has been sent, waiting for confirmation from the server...");
      // getResponseCode completes the request and blocks until the server answers; the status
      // message is passed on in both branches.
      if (connection.getResponseCode() == HttpConnection.HTTP_OK){
        succeeded=true;
        midlet.showUploadResult(midlet.RESULT_UPLOAD_OK, connection.getResponseMessage());
      }else{
        succeeded=false;
        midlet.showUploadResult(midlet.RESULT_SERVER_ERROR, connection.getResponseMessage());
      }
    }finally{
      // Nested finally so the connection is closed even if closing the stream throws.
      try{
        if (outputStream!=null){
          outputStream.close();
        }
      }finally{
        if (connection!=null){
          connection.close();
        }
      }
    }
  }
  /**
   * Returns at once; results arrive later through midlet.showUploadResult from the new thread.
   */
  public void start(){
    Thread upld = new Thread(this);
    try{
      upld.start();
    }catch (Exception err){}
  }
}
