/*
 * Library example beside the DM stand-in: uploads a file with the search copy's DocumentUploader,
 * then reads it back through DocumentRequestBuilder.
 */
package stubs;

import com.rennerix.common.util.StringUtil;
import com.rennerix.temenos.search.com.rennerix.temenos.common.Document;
import com.rennerix.temenos.search.com.rennerix.temenos.common.DocumentRequestBuilder;
import com.rennerix.temenos.search.com.rennerix.temenos.common.DocumentUploader;
import com.rennerix.temenos.search.com.rennerix.temenos.common.Response;
import com.rennerix.temenos.search.com.rennerix.temenos.common.SimpleConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UploadDocument {

    private static final int RETRIES = 3;
    private static final int WAIT_TIME_SECONDS = 1;

    public static void main(String[] args) throws IOException {
        if (args.length < 5) {
            System.out.println("Usage: UploadDocument <dmUrl> <username> <password> <file> <definition> [key=value ...]");
            System.exit(1);
        }
        String dmUrl = args[0];
        File file = new File(args[3]);
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        Map<String, String> keys = args.length > 5
                ? StringUtil.convert(String.join(StringUtil.MAP_ENTRY_DELIMITER, Arrays.copyOfRange(args, 5, args.length)))
                : new HashMap<String, String>();

        Long id = new DocumentUploader(dmUrl, args[1], args[2], RETRIES, WAIT_TIME_SECONDS)
                .upload(new Document(file, extension, args[4], keys));
        System.out.println("Uploaded document id: " + id);

        Response response = new DocumentRequestBuilder()
                .getRequest(new SimpleConfiguration(dmUrl + "/pdm/servlet/TemenosDocumentDownloadServlet",
                        args[1], args[2], RETRIES, WAIT_TIME_SECONDS))
                .getResponse("DOCID=" + id);
        long bytes;
        try (InputStream body = response.getResponse()) {
            bytes = body.transferTo(OutputStream.nullOutputStream());
        }
        System.out.println("Read back: status " + response.getStatusCode() + ", content type "
                + response.getContentType() + ", " + bytes + " bytes");
    }
}
