/*
 * A form rule that runs a document search against a remote DM servlet and writes the returned rows
 * into a repeating data group. evaluate reads connection, retry and search settings from session
 * data items named by the rule's configured attributes, builds the requested field list from the
 * output group's data item display names, decrypts the password if needed, then calls search and
 * setResultDataGroupValues. The same display names serve as the requested fields and as the keys
 * that match returned values back to data items, so they must agree with what the servlet returns.
 */
package com.rennerix.temenos.search;

import com.acquire.intelligentforms.ContextObject;
import com.acquire.intelligentforms.FormSession;
import com.acquire.intelligentforms.IGenericDialogSpec;
import com.acquire.intelligentforms.data.DataDictionary;
import com.acquire.intelligentforms.data.SessionDictionary;
import com.acquire.intelligentforms.entities.Property;
import com.acquire.intelligentforms.entities.PropertyGroup;
import com.acquire.intelligentforms.rules.IErrorHandlingRule;
import com.acquire.intelligentforms.rules.IRule;
import com.acquire.intelligentforms.rules.Rule;
import com.rennerix.temenos.Attribute;
import com.rennerix.temenos.Configuration;
import com.rennerix.temenos.Function;
import com.rennerix.temenos.SysOutLogger;
import com.rennerix.temenos.WithRetry;
import com.rennerix.temenos.search.com.rennerix.temenos.common.PasswordDecryption;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentSearchRule extends Rule implements IRule, IErrorHandlingRule, IGenericDialogSpec {

    /**
     * Static, so the debugging environment variable is read once when this class is loaded.
     */
    private static final SysOutLogger log = new SysOutLogger(DocumentSearchRule.class);

    private static final String NAME = "AUTOFORM SEARCH Rule";

    private static final String ATTR_DM_URL = "DmUrl";
    private static final String ATTR_DM_USERNAME = "DmUsername";
    private static final String ATTR_DM_PASSWORD = "DmPassword";
    private static final String ATTR_ENCRYPTION_CONFIG = "EncryptionConfig";
    private static final String ATTR_SEARCH_STRING = "SearchString";
    private static final String ATTR_RESULTS_GROUP = "Results";
    private static final String ATTR_RETRIES = "retries";
    private static final String ATTR_WAIT_TIME = "wait-time";

    static {
        // Runs once at class load and registers the rule's input and output attributes under NAME;
        // each attribute names a data item or data group whose value evaluate reads per session.
        Configuration configuration = new Configuration();
        configuration.addAttribute(new Attribute(ATTR_DM_URL, "DM Url", "Url for AutoFORM DM", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text", true, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_DM_USERNAME, "DM Username", "Username for authentication in AutoFORM DM", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text", true, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_DM_PASSWORD, "DM Password", "Password for authentication in AutoFORM DM", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text", true, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_ENCRYPTION_CONFIG, "EncryptionConfig", "Specify the encryption config used for the password", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text", false, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_RETRIES, "Retries", "The number of times to retry a failed connection to DM", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Number", true, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_WAIT_TIME, "Wait Time", "Time (in seconds) to wait between retry attempts", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Number", true, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_SEARCH_STRING, "Search String", "Search string to send to DM, should follow the format SEARCH=<name>,<param1>=<value1>,<param2>=<value2>", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Group Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property$Text", true, Property.class, "Input"));
        configuration.addAttribute(new Attribute(ATTR_RESULTS_GROUP, "Results Data Group", "Data Group to store search results values in", "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser", "Data Group Chooser|-1|true|false|com.acquire.intelligentforms.entities.PropertyGroup", true, PropertyGroup.class, "Output"));
        configuration.configure(NAME);
    }

    public static String getClassIdentifier() {
        return NAME;
    }

    public DocumentSearchRule(ContextObject context) {
        super(context);
    }

    @Override
    public int evaluate(FormSession formSession) throws Exception {
        log.debug("Running EFS Search Rule");
        SessionDictionary sessionDictionary = formSession.getSessionDictionary();
        DataDictionary dataDictionary = sessionDictionary.getDataDictionary();

        // Get configuration options
        String dmUrl = (String)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_DM_URL));
        String dmUsername = (String)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_DM_USERNAME));
        String dmPassword = (String)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_DM_PASSWORD));
        String encryptionConfig = (String)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_ENCRYPTION_CONFIG));

        // Both values are cast to Long and narrowed to int, so the data items they name must hold
        // Long numbers or the cast throws.
        int retries = ((Long)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_RETRIES))).intValue();
        int waitTime = ((Long)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_WAIT_TIME))).intValue();

        // Get the given search string
        String searchString = (String)sessionDictionary.getPropertyValue((String)getAttribute(ATTR_SEARCH_STRING));

        log.debug("Searching with query string: %s", searchString);

        // Get the data group where the results should be stored
        PropertyGroup dataGroup = dataDictionary.getPropertyGroup((String)getAttribute(ATTR_RESULTS_GROUP));

        // Build the list of result fields to request
        String resultsString = buildResultsString(dataGroup);

        log.debug("Built results string: %s", resultsString);

        // decrypt password
        PasswordDecryption passwordDecryption = new PasswordDecryption();

        // The password goes through decryptIfNecessary with the optional encryption config before
        // being placed in the request URL.
        List<Map<String, Object>> results = search(dmUrl, dmUsername, passwordDecryption.decryptIfNecessary(dmPassword, encryptionConfig), searchString, resultsString, retries, waitTime);

        // Set the values in the correct data group
        setResultDataGroupValues(sessionDictionary, dataGroup, results);

        // Returns 1 on every path that reaches here; failures surface as exceptions instead.
        return 1;
    }

    /**
     * Builds the results string for the search which should be a String of the format
     * &lt;dataitem name&gt;,&lt;dataitem name&gt;
     *
     * @param propertyGroup data group to get the results string from
     * @return the results string concatenated in the expected format
     */
    private String buildResultsString(PropertyGroup propertyGroup){

        StringBuilder sb = new StringBuilder();
        // Only direct children are walked, and their order sets the order of field names in the
        // request.
        for(Object child : propertyGroup.getChildren()){
            if(child instanceof Property){
                if(sb.length() > 0){
                    sb.append(",");//add separator
                }
                // Get the display string of the data item
                sb.append(((Property)child).getDisplayString());
            } else if(child instanceof PropertyGroup){
                throw new IllegalArgumentException("Cannot process sub groups, ensure data group has a flat structure");
            }
        }
        return sb.toString();
    }

    /**
     * Searches DM for the given query string and results string and returns the given results
     *
     * @param dmUrl
     * @param username
     * @param password
     * @param searchString
     * @param resultsString
     * @param retries
     * @param waitTime
     * @return the search results
     * @throws IOException
     */
    private List<Map<String, Object>> search(String dmUrl, String username, String password, String searchString, String resultsString, int retries, int waitTime) throws IOException {

        // Hex encode the query
        String encodedSearchString = new String(Hex.encodeHex(searchString.getBytes()));

        // The search string is hex encoded from its platform-default bytes, so the parameter holds
        // only 0-9 and a-f, e.g. "A=1" becomes 413d31; username and password are URL encoded and
        // the results list is appended as is. The URL is built once, outside the retry callback,
        // so every attempt sends the same request.
        final URL server = new URL(dmUrl+"/pdm/servlet/TemenosDocumentSearchServlet?username=" + encodeParameter(username) + "&password=" + encodeParameter(password) + "&results=" + resultsString + "&params=" + encodedSearchString);

        // Run the search, using retries if necessary
        return WithRetry.attempt(new Function<List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply() throws IOException {
                // Run the search
                String results = IOUtils.toString(server);

                log.debug("Got results %s", results);

                //parse the results and return
                //split on ; to find each result, then , to find the result value pairs
                List<Map<String, Object>> resultsList = new ArrayList<Map<String, Object>>();
                // Rows are split on ';' and pairs on ',', so "Name=A,Id=1;Name=B,Id=2" gives two
                // maps; an empty response still gives one empty row, because splitting an empty
                // string yields one empty element.
                for(String row : results.split(";")){
                    Map<String, Object> rowMap = new HashMap<String, Object>();
                    for(String result : row.split(",")){
                        // The limit of 2 keeps any later '=' inside the value, so "Ref=a=b" stores
                        // a=b under Ref; a fragment with no '=' is dropped.
                        String[] pair = result.split("=", 2);
                        if(pair.length == 2){
                            rowMap.put(pair[0], pair[1]);
                        }
                    }
                    // Rows are added even when no pair parsed, so each still counts as a group
                    // instance later.
                    resultsList.add(rowMap);
                }

                return resultsList;
            }
        }, retries, waitTime);

    }

    // URL encodes a query parameter value, leaving null as is
    private static String encodeParameter(String value) throws UnsupportedEncodingException {
        // Values are encoded as UTF-8 form data, so a space becomes + and & becomes %26 and cannot
        // split the query string.
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Writes each parsed row into successive instances of the output group, matching row keys to
     * data item display names.
     */
    private void setResultDataGroupValues(SessionDictionary sessionDictionary, PropertyGroup propertyGroup, List<Map<String, Object>> results) throws Exception {

        // Instance numbers start at 1, so row n goes to instance n and after the loop the group's
        // instance count equals the number of rows.
        int index = 1;

        for(Map<String, Object> row : results){

            // Set the instance count for the data group
            sessionDictionary.setCurrentInstanceCount(propertyGroup.getEntityDisplayName(), index);

            // Set value for each data item
            for(Object child : propertyGroup.getChildren()){
                if(child instanceof Property){
                    String propertyName = ((Property)child).getDisplayString();
                    // The key is fetched after this row's instance count is set, not once outside
                    // the loop.
                    String propertyKey = ((Property)child).getPropertyKey(sessionDictionary);
                    log.debug("Got data item with name: %s and key: %s", propertyName, propertyKey);
                    Object value = row.get(propertyName);
                    // A data item with no matching value in the row is left untouched for this
                    // instance.
                    if(value != null){
                        log.debug("Setting value to: %s", value.toString());
                        sessionDictionary.setPropertyValue(propertyKey, value);
                    }
                } else if(child instanceof PropertyGroup){
                    // Nested groups are rejected here too, though buildResultsString would already
                    // have thrown for the same group.
                    throw new IllegalArgumentException("Cannot process sub groups, ensure data group has a flat structure");
                }
            }

            index++;

        }

    }

}
