/*
 * Callback for the purchase fetch run by AuthCheckTask: a JSON array result is added to the SDK's
 * purchase store and its text is sent to the fragment's payment listener, while an error goes to
 * the fragment's handleError and then to the listener. The class also holds static stream helpers:
 * buffered copies, exact skipping, reading a whole stream as UTF-8 text with Java escapes undone,
 * and close calls that ignore IOException.
 */
package com.garvevio.payment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONArray;

class PurchaseCallback implements ResponseCallback {
    private final static int DEFAULT_BUFFER_SIZE = 1024 * 4;
    private final static int EOF = -1;
    private static final int SKIP_BUFFER_SIZE = 2048;
    /**
     * Allocated on the first skip and shared by every later call; whatever it holds is thrown
     * away.
     */
    private static byte[] SKIP_BYTE_BUFFER;
    /**
     * Both callbacks read task.fragment, so they need the instance built with a task.
     */
    private AuthCheckTask task;

    PurchaseCallback() {

    }

    PurchaseCallback(AuthCheckTask task) {
        this.task = task;
    }

    /**
     * Copies until end of stream and returns the byte count, or -1 once more than
     * Integer.MAX_VALUE bytes were copied, though every byte is still written.
     */
    private static int copy(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        if (count > Integer.MAX_VALUE) {
            return EOF;
        }
        return (int) count;
    }

    /**
     * Reads and discards up to toSkip bytes in chunks of at most 2048, so 5000 is read as 2048,
     * 2048 and 904; returns how many were skipped, which is less than toSkip only if the stream
     * ends first.
     */
    private static long skip(InputStream input, final long toSkip) throws IOException {
        if (toSkip < 0) {
            throw new IllegalArgumentException("Skip count must be non-negative, actual: " + toSkip);
        }
        if (SKIP_BYTE_BUFFER == null) {
            SKIP_BYTE_BUFFER = new byte[SKIP_BUFFER_SIZE];
        }
        long remain = toSkip;
        while (remain > 0) {
            long n = input.read(SKIP_BYTE_BUFFER, 0, (int) Math.min(remain, SKIP_BUFFER_SIZE));
            if (n < 0) { // EOF
                break;
            }
            remain -= n;
        }
        return toSkip - remain;
    }

    /**
     * Skips inputOffset bytes first, failing with EOFException if the stream is shorter; a length
     * of 0 copies nothing and a negative length copies to the end. Reads never ask for more than
     * 4096 bytes whatever the buffer's size, so the buffer must hold at least that many. For
     * length 10000 the reads ask for 4096, 4096 and 1808, after which bytesToRead is 0 and the
     * loop stops.
     */
    private static long copyLarge(InputStream input, OutputStream output, long inputOffset, long length, byte[] buffer) throws IOException {
        if (inputOffset > 0) {
            skipBytes(input, inputOffset);
        }
        if (length == 0) {
            return 0;
        }
        int bufferLength = DEFAULT_BUFFER_SIZE;
        int bytesToRead = bufferLength;
        if (length > 0 && length < bufferLength) {
            bytesToRead = (int) length;
        }
        int read;
        long totalRead = 0;
        while (bytesToRead > 0 && EOF != (read = input.read(buffer, 0, bytesToRead))) {
            output.write(buffer, 0, read);
            totalRead += read;
            if (length > 0) { // only adjust length if not reading to the end
                // the cast works because the buffer size is an int
                bytesToRead = (int) Math.min(length - totalRead, bufferLength);
            }
        }
        return totalRead;
    }

    private static long copyLarge(InputStream input, OutputStream output, long inputOffset, long length) throws IOException {
        return copyLarge(input, output, inputOffset, length, new byte[DEFAULT_BUFFER_SIZE]);
    }


    private static long copyLarge(InputStream input, OutputStream output,
                                  byte[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /**
     * Decodes the whole stream as UTF-8 one char at a time, then undoes Java escapes; returns null
     * on an IOException, and the input is closed in every case, including when unescaping throws
     * IllegalArgumentException.
     */
    public static String readString(InputStream input) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader streamReader = new InputStreamReader(input, "UTF-8");
            int c;
            while ((c = streamReader.read()) != EOF) {
                // append the chars
                builder.append((char) c);
            }
            return unescapeJava(builder.toString());
        } catch (IOException e) {

            return null;
        } finally {
            closeInputQuietly(input);
        }

    }

    /**
     * Unescapes a string containing Java escape sequences.
     * Recognizes unicode escapes with four hex digits and the t, r, n and f
     * escapes; any other escaped character is appended as it is.
     *
     * @param str the <code>String</code> to unescape
     * @return a new unescaped <code>String</code>
     */
    private static String unescapeJava(String str) {
        // A backslash at the very end, or fewer than four characters after a backslash and u, runs
        // past the string, and charAt throws StringIndexOutOfBoundsException.
        int sz = str.length();
        StringBuffer out = new StringBuffer(sz);
        int i = 0;
        while (i < sz) {
            char ch = str.charAt(i++);
            if (ch == '\\') {
                ch = str.charAt(i++);
                if (ch == 'u') {
                    // read the four hex digits of the unicode value
                    int value = 0;
                    for (int digit = 0; digit < 4; digit++) {
                        char hex = str.charAt(i++);
                        if (hex >= '0' && hex <= '9') {
                            // Each digit shifts the value four bits left: for the digits 00e9 the
                            // value goes 0, 0, 14, then 14*16+9 = 233.
                            value = (value << 4) + hex - '0';
                        } else if (hex >= 'A' && hex <= 'F') {
                            value = (value << 4) + 10 + hex - 'A';
                        } else if (hex >= 'a' && hex <= 'f') {
                            value = (value << 4) + 10 + hex - 'a';
                        } else {
                            throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    ch = (char) value;
                } else if (ch == 't') {
                    ch = '\t';
                } else if (ch == 'r') {
                    ch = '\r';
                } else if (ch == 'n') {
                    ch = '\n';
                } else if (ch == 'f') {
                    ch = '\f';
                }
            }
            // For an unrecognised escape ch already holds the character after the backslash, so
            // that character is kept and the backslash dropped.
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Close failures are swallowed, and a null argument is allowed; the two stream-specific
     * variants below behave the same.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException tr) {

            }
        }
    }

    private static void closeOutputQuietly(OutputStream output) {
        if (null != output) {
            try {
                output.close();
            } catch (IOException tr) {

            }
        }
    }

    private static long copyStreamLong(InputStream ins, OutputStream outs)
            throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (EOF != (n = ins.read(buffer))) {
            outs.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Unlike skip, a short stream is an error here: the EOFException reports the requested and
     * actual counts.
     */
    private static void skipBytes(InputStream input, long toSkip) throws IOException {
        if (toSkip < 0) {
            throw new IllegalArgumentException("Bytes to skip must not be " +
                    "negative: " + toSkip);
        }
        long skipped = skip(input, toSkip);
        if (skipped != toSkip) {
            throw new EOFException("Bytes to skip: "
                    + toSkip + " actual: " + skipped);
        }
    }

    /**
     * Reads the whole stream into memory through copyLarge.
     */
    private static byte[] streamToBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        long size = copyLarge(stream, output, new byte[DEFAULT_BUFFER_SIZE]);
        if (size < Integer.MAX_VALUE) {
            return output.toByteArray();
        } else {
            return output.toByteArray();
        }

    }

    private static void closeInputQuietly(InputStream stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException tr) {

            }
        }
    }

    @Override
    public final void onResponse(ApiResult result) {
        // The error view is updated before the listener hears of the error.
        task.fragment.handleError(result);
        if (task.fragment.mQooListener != null) {
            task.fragment.mQooListener.onError(result.getError());
        }
    }

    @Override
    public final void onResult(Object data) {
        // The result must be a JSONArray; anything else throws ClassCastException here.
        JSONArray source = (JSONArray) data;
        // Purchases are stored in the SDK before the listener is told.
        GarveVioSDK.get().addPurchase(source);

        if (task.fragment.mQooListener != null) {
            task.fragment.mQooListener.onComplete(source.toString());
        }
    }
}
