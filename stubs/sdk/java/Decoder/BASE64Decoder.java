// Stand-in for the small "Decoder" Base64 library (Decoder.BASE64Decoder), which can't be had here.
// It hands on to the JDK's java.util.Base64 (MIME decoder, so line breaks are skipped).
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
