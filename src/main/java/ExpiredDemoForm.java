/*
 * Shown once the demo period is over, with three lines of text. Its single command is labelled
 * Back but has type EXIT, and it shuts the MIDlet down.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

class ExpiredDemoForm extends Form implements CommandListener {
    
    private iCameraMIDlet midlet;
    private Command backCommand;

    public ExpiredDemoForm(iCameraMIDlet midlet) {
        super("Demo is expired...");
        this.midlet = midlet;
        backCommand = new Command("Back", Command.EXIT, 1);
        this.append("iPhotoDiary 1.0 Demo is expired");
        this.append("Thank you for trying iPhotoDiary 1.0 demo");
        this.append("www.diaryapp.example");
        
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if(c == backCommand) {
            // Called directly before notifyDestroyed because notifyDestroyed does not itself
            // invoke destroyApp.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
    }
}
