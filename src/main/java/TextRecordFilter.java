import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

// Allows a user to find diary entries by searching from the keywords (text patterns)
class TextRecordFilter implements RecordFilter {

  private String searchText;
  private DiaryStore store;
  private ByteArrayInputStream byteIn = null;
  private DataInputStream dataIn = null;

  public TextRecordFilter(DiaryStore store) {
    this.store = store;
  }

  // sets up the user search pattern: a phrase that has to occur in text
  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  // close the I/O streams after reading a full record
  public void closeStreams() {
    try {
      if (byteIn != null)
        byteIn.close();
      if (dataIn != null)
        dataIn.close();
    } catch (Exception e) { System.out.println("ERR8");}
  }

  // checks if a record matches the search pattern.
  // If a match is found, signal true to the calling RecordEnumeration method
  public boolean matches(byte[] candidate) {
    // Only the first UTF string of a record is tested. searchText is not lowercased here, so it
    // must already be lowercase to match. It must not be null, or indexOf throws.
    String wholeText;
    try {
      // Kept in fields so closeStreams can close them. It reaches only the pair from the latest
      // matches call.
      byteIn = new ByteArrayInputStream(candidate);
      dataIn = new DataInputStream(byteIn);
      wholeText = dataIn.readUTF();
      wholeText = wholeText.toLowerCase();
    } catch (Exception e) { System.out.println("ERR9");
      // Records that do not start with a UTF string fail here and are treated as non-matching.
      return false;
    }
    if ((wholeText == null)
        || (wholeText.indexOf(searchText) == -1))
      return false;
    return true;
  }

}
