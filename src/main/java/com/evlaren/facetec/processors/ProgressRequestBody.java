/*
 * Passes the wrapped body through a forwarding sink that counts bytes. After each chunk goes
 * through, the listener gets the running count beside the length read once before writing, so the
 * two numbers meet when the whole body is written.
 */
package com.evlaren.facetec.processors;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Wraps a request body and reports to a listener how many of its bytes have been written. */
public class ProgressRequestBody extends RequestBody {
    public interface Listener {
        void onUploadProgressChanged(long bytesWritten, long totalBytes);
    }

    private final RequestBody requestBody;
    private final Listener listener;

    public ProgressRequestBody(RequestBody requestBody, Listener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the delegate write returns, so a chunk whose write
                // throws is never reported.
                super.write(source, byteCount);
                written += byteCount;
                listener.onUploadProgressChanged(written, total);
            }
        });
        requestBody.writeTo(counting);
        // The buffered wrapper holds bytes until flushed; without this the tail of the body would
        // never reach sink.
        counting.flush();
    }
}
