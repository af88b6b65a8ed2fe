/*
 * Shows a form for editing login name, password, website, send-to, from and optional-command
 * settings and hands save and back actions to the owning MIDlet. Each setter stores the value in a
 * private string and copies it into its text field, while each getter reads the field's current
 * text. The form listens to itself: editing any of its six fields sets a dirty flag, Save calls
 * the MIDlet's saveEntry, and Back switches the MIDlet to preview mode before calling goBack.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

class PreferencesForm
extends Form
implements CommandListener, ItemStateListener
{      
    private TextField loginNameField,passwordField, websiteField,sendToField,fromField,optionalCommandField;
    
    private Command backCommand, saveCommand;
    /**
     * Last values passed to the setters; the getters never read these, so after the user types
     * they can differ from the field contents.
     */
    private String loginName, password, website, sendTo, from, optionalCommand;
    private boolean dirty;
    private iCameraMIDlet midlet;
    
    public PreferencesForm(iCameraMIDlet midlet)
    {   
       super("Preferences...");
       this.midlet = midlet;
       
       // The last number is the field's maximum size: 10 characters for login and password, 50 for
       // the rest; under MIDP, setting longer text through a setter makes setString throw
       // IllegalArgumentException.
       this.loginNameField = new TextField("Web Login Name: ",null,10,TextField.ANY);
       this.passwordField = new TextField("Login Password: ",null,10,TextField.ANY | TextField.PASSWORD);
       this.websiteField = new TextField("Website : ",null,50,TextField.URL); 
       this.sendToField = new TextField("Send To : ",null,50,TextField.EMAILADDR);
       this.fromField = new TextField("From: ",null,50,TextField.EMAILADDR);
       this.optionalCommandField =new TextField("Optional Command : ",null,50,TextField.EMAILADDR);      
        
       this.backCommand       = new Command("Back",   Command.BACK,   1);
       this.saveCommand      = new Command("Save", Command.SCREEN, 2);
       
       // Append order sets screen order, so the website field appears first even though it is
       // created third.
       this.append(websiteField);
       this.append(loginNameField);
       this.append(passwordField);
       this.append(sendToField);
       this.append(fromField);
       this.append(optionalCommandField);

       this.addCommand(saveCommand);
       this.addCommand(backCommand);
      
       // Registering this form for both listeners routes command presses to commandAction and
       // field edits to itemStateChanged.
       this.setCommandListener(this);
       this.setItemStateListener(this);
              
    }
    
 
    public void setLoginName(String name){
        loginName = name;
        loginNameField.setString(name);
    }
    
    /**
     * Returns the text currently in the field, including edits not yet saved, rather than the
     * stored loginName.
     */
    public String getLoginName(){
     return loginNameField.getString();
    }
  
    public void setWebsite(String name){
        website = name;
        websiteField.setString(name);
    }
    
    public String getWebsite(){
     return websiteField.getString();
    }
    
    public void setPassword(String name){
        password = name;
        passwordField.setString(name);
    }
    
    public String getPassword(){
     return passwordField.getString();
    }
    
    public void setSendTo(String name){
        sendTo = name;
        sendToField.setString(name);
    }
    
    public String getSendTo(){
     return sendToField.getString();
    }
    
    public void setFrom(String name){
        from = name;
        fromField.setString(name);
    }
    
    public String getFrom(){
     return fromField.getString();
    }

    public void setOptionalCommand(String name){
        optionalCommand = name;
        optionalCommandField.setString(name);
    }
    
    public String getOptionalCommand(){
     return optionalCommandField.getString();
    }
    
    public void itemStateChanged(Item item)
    {
        // Any other item clears the flag, so a change from an item outside these six resets dirty
        // to false.
        if(item != loginNameField && item !=passwordField && item != websiteField && item !=fromField && item !=sendToField && item !=optionalCommandField)
        {
            dirty = false;
        }
        else
            dirty = true;
        //If the item is one of the preference fields, set the dirty variable
       
    }

    public void commandAction(Command command, Displayable screen)
    {
        
       // The two checks are separate ifs, but a command equals at most one of them, so only one
       // branch runs.
       if (command == saveCommand)
        {
           midlet.saveEntry();
        } 
        if (command == backCommand)
        {
           // The mode is set to preview before goBack is called.
           midlet.setMode(iCameraMIDlet.MODE_PREVIEW);
           midlet.goBack();
        }    
     }    
}
