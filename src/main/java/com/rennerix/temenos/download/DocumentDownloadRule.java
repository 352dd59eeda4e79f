/*
 * Downloads a document from a DM server into a local file as a form rule. The static block
 * registers the rule's editor attributes under NAME; at run time evaluate reads the data items
 * those attributes point to from the session, decrypts the password when needed, and passes
 * everything to downloadFile. downloadFile builds the request URL, opens the response stream
 * through WithRetry, and copies it into the file that createFile prepares. Each call works on its
 * own locals, so no state is shared between evaluations.
 */
package com.rennerix.temenos.download;

import com.acquire.intelligentforms.ContextObject;
import com.acquire.intelligentforms.FormSession;
import com.acquire.intelligentforms.IGenericDialogSpec;
import com.acquire.intelligentforms.data.SessionDictionary;
import com.acquire.intelligentforms.entities.Property;
import com.acquire.intelligentforms.rules.IErrorHandlingRule;
import com.acquire.intelligentforms.rules.IRule;
import com.acquire.intelligentforms.rules.Rule;
import com.rennerix.temenos.Attribute;
import com.rennerix.temenos.Configuration;
import com.rennerix.temenos.Function;
import com.rennerix.temenos.SysOutLogger;
import com.rennerix.temenos.WithRetry;
import com.rennerix.temenos.download.com.rennerix.temenos.common.PasswordDecryption;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DocumentDownloadRule extends Rule implements IRule, IErrorHandlingRule, IGenericDialogSpec{
  private static final SysOutLogger log = new SysOutLogger(DocumentDownloadRule.class);
  public static final String NAME = "AUTOFORM DOWNLOAD Rule";
  private static final String ATTR_DM_URL = "DmUrl";
  private static final String ATTR_USERNAME = "Username";
  private static final String ATTR_PASSWORD = "Password";
  private static final String ATTR_ENCRYPTION_CONFIG = "EncryptionConfig";
  private static final String ATTR_FILEPATH = "filePath";
  private static final String ATTR_QUERY_STRING = "queryString";
  private static final String ATTR_RETRIES = "retries";
  private static final String ATTR_WAIT_TIME = "wait-time";

  static{
    // Runs once when the class loads. It registers every attribute before configure(NAME) is
    // called. Each attribute stores the name of a data item chosen in the editor, not the value
    // itself.
    final String CATEGORY = "Download";
    Configuration configuration = new Configuration();
    configuration.addAttribute(new Attribute(ATTR_DM_URL, "DM Url",
      "Url for AutoFORM DM",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text",
      true, Property.class, CATEGORY));

    configuration.addAttribute(new Attribute(ATTR_USERNAME, "Username",
      "Username to authenticate with DM",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text",
      true, Property.class, CATEGORY));

    configuration.addAttribute(new Attribute(ATTR_RETRIES, "Retries",
      "The number of times to retry a failed connection to DM",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Number",
      true, Property.class, CATEGORY));

    configuration.addAttribute(new Attribute(ATTR_WAIT_TIME, "Wait Time",
      "Time (in seconds) to wait between retry attempts",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Number",
      true, Property.class, CATEGORY));

    configuration.addAttribute(new Attribute(ATTR_PASSWORD, "Password",
      "Password to authenticate with DM",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text",
      true, Property.class, CATEGORY));

    // This is the only attribute that passes false instead of true for the flag after the chooser
    // spec.
    configuration.addAttribute(new Attribute(ATTR_ENCRYPTION_CONFIG, "EncryptionConfig",
      "Specify the encryption config used for the password",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text",
      false, Property.class, CATEGORY));

    configuration.addAttribute(new Attribute(ATTR_FILEPATH, "File Path",
      "Path where file will be downloaded to",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text",
      true, Property.class, CATEGORY));

    configuration.addAttribute(new Attribute(ATTR_QUERY_STRING, "Query String",
      "String to use for querying via either SEARCH, CUK, or DOCID",
      "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser",
      "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text",
    true, Property.class, CATEGORY));

    configuration.configure(NAME);
  }

  public static String getClassIdentifier(){
    return NAME;
  }

  public DocumentDownloadRule(ContextObject context){
    super(context);
  }

  /**
   * Each attribute holds a data item name, and getPropertyValue turns that name into the value for
   * the current session. Any failure in reading, decrypting, connecting or writing propagates as
   * an exception. Only a fully completed download reaches the return of 1.
   */
  public int evaluate(FormSession formSession) throws Exception{
    SessionDictionary sessionDictionary = formSession.getSessionDictionary();

    String dmUrl = (String) sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_DM_URL));
    String username = (String) sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_USERNAME));
    String password = (String) sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_PASSWORD));
    String encryptionConfig = (String) sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_ENCRYPTION_CONFIG));
    String filePath = (String) sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_FILEPATH));
    String queryString = (String) sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_QUERY_STRING));

    // Number data items are cast to Long and narrowed to int. If a value is null, the call to
    // intValue throws a NullPointerException before any connection is made.
    int retries = ((Long)sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_RETRIES))).intValue();
    int waitTime = ((Long)sessionDictionary.getPropertyValue((String) this.getAttribute(ATTR_WAIT_TIME))).intValue();

    PasswordDecryption passwordDecryption = new PasswordDecryption();

    // The password is passed through decryptIfNecessary with the optional encryption config, so
    // only its result reaches the URL.
    this.downloadFile(dmUrl, username, passwordDecryption.decryptIfNecessary(password, encryptionConfig), filePath, queryString, retries, waitTime);

    return 1;
  }

  private void downloadFile(String dmUrl, String username, String password, String filePath, String queryString, int retries, int waitTime) throws IOException{
    // The query string travels as hex text in the params parameter. For example, "ab" gives the
    // bytes 0x61 0x62 and becomes "6162", so it needs no URL encoding.
    String encodedQueryString = new String(Hex.encodeHex(queryString.getBytes()));
    // Only username and password are URL-encoded as UTF-8. dmUrl is inserted unchanged in front of
    // the servlet path, so it must not end with a slash.
    final URL serverUrl = new URL(String.format("%s/pdm/servlet/TemenosDocumentDownloadServlet?username=%s&password=%s&params=%s", dmUrl, URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"), encodedQueryString));
    // the password is masked so it never reaches the log
    log.debug("Downloading from DM with url: %s", String.format("%s/pdm/servlet/TemenosDocumentDownloadServlet?username=%s&password=%s&params=%s", dmUrl, username, "****", encodedQueryString));

    // WithRetry receives the retries and waitTime read from the session. The stream it returns is
    // the open response body, which the finally block below closes.
    InputStream is = WithRetry.attempt(new Function<InputStream>(){
      @Override
      public InputStream apply() throws IOException{
        log.debug("Attempting to connect to DM...");
        // Each attempt opens a new connection from the same URL, so a failed attempt leaves no
        // state for the next one.
        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        connection.connect();

        return connection.getInputStream();
      }
    }, retries, waitTime);

    // This stays null if createFile or the FileOutputStream constructor throws. closeQuietly
    // ignores null, so the finally block still closes the input stream.
    OutputStream os = null;

    try{
      File file = createFile(filePath);

      log.debug("Writing response data to file: %s", file.getAbsolutePath());
      os = new FileOutputStream(file);
      // The file is created only after the connection has succeeded. A failed connection therefore
      // never leaves an empty file behind, but a copy that fails partway can leave a partial one.
      IOUtils.copy(is, os);

    }finally{
      IOUtils.closeQuietly(is);
      IOUtils.closeQuietly(os);
    }
  }

  /**
   * Prepares the target path and returns a File; it never writes data itself.
   */
  private File createFile(String filePath) throws IOException{
    int lastSlash = filePath.lastIndexOf("/");
    if(lastSlash != -1){
      // Only "/" counts as a separator. For "out/docs/a.pdf" the parent "out/docs" is created,
      // while a bare "a.pdf" creates no directories.
      new File(filePath.substring(0, lastSlash)).mkdirs();
    }

    File file = new File(filePath);

    // An existing file is kept here, but the FileOutputStream opened by downloadFile truncates it,
    // so its old contents are replaced by the download.
    if(!file.exists()){
      log.debug("Creating file: %s", file.getAbsolutePath());
      file.createNewFile();
    }

    return file;
  }
}
