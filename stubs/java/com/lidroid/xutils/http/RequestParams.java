/* Stand-in for the xUtils 2 library (com.lidroid.xutils, patched copy): request parameters (query string, form body, file parts). */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Always encodes with UTF-8 and has no header methods, unlike xUtils, whose RequestParams takes a
 * charset and carries headers.
 */
public class RequestParams {
    private static final String CHARSET = "UTF-8";

    private final List<String[]> queryStringParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<StreamPart> streamParams = new ArrayList<StreamPart>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addBodyParameter(entry.getKey(), entry.getValue());
        }
    }

    public void addBodyParameter(String key, File file) {
        // Opens the file at once, so a missing file throws here. writeMultipart closes the stream,
        // so these params can be sent only once; xUtils opens a file part only when it writes the
        // body.
        try {
            addBodyParameter(key, new FileInputStream(file), file.length(), file.getName());
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A file part: the request is then sent as multipart/form-data. */
    public void addBodyParameter(String key, InputStream stream, long length, String fileName) {
        // The length is ignored, so the part carries no size of its own.
        streamParams.add(new StreamPart(key, stream, fileName));
    }

    /** The text body parameters, form-urlencoded (name=value&...), in the order added. */
    public String getParamString() {
        return format(bodyParams);
    }

    /** The query string parameters, form-urlencoded. */
    public String getQueryString() {
        return format(queryStringParams);
    }

    public boolean isMultipart() {
        return !streamParams.isEmpty();
    }

    /** Writes the text and file parts as a multipart/form-data body, closing the file streams. */
    public void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (String[] param : bodyParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0]
                    + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
            if (param[1] != null) {
                out.write(param[1].getBytes(CHARSET));
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        for (StreamPart part : streamParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name
                    + "\"; filename=\"" + part.fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = part.stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                part.stream.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
    }

    private static String format(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param[0], CHARSET)).append('=');
                if (param[1] != null) {
                    sb.append(URLEncoder.encode(param[1], CHARSET));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static class StreamPart {
        final String name;
        final InputStream stream;
        final String fileName;

        StreamPart(String name, InputStream stream, String fileName) {
            this.name = name;
            this.stream = stream;
            this.fileName = fileName;
        }
    }
}
