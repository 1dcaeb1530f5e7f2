package com.bumptech.glide.load;

import a2.b_2;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.v_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stateless helpers that offer one input to each ImageHeaderParser in list order and return the
 * first result that is not "unknown". Buffer, descriptor and stream variants share the loops in d
 * and h.
 */
public final class a_2 {
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final b_2 arrayPool) throws IOException {
        if (byteBuffer == null) {
            // A null buffer gives -1, the same value as when no parser recognises the data.
            return -1;
        }
        // The parser list must not be null even when the input is, because d reads list.size() at
        // once.
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.d(byteBuffer, arrayPool);
                } finally {
                    r2.a_2.d(byteBuffer);
                }
            }
        });
    }

    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final b_2 arrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                v_2 stream = null;
                int c;
                try {
                    // rewinder.a() runs before every parser opens a new FileInputStream. It runs
                    // again after the stream is released, on both the success and the failure
                    // path.
                    stream = new v_2(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                    c = imageHeaderParser.c(stream, arrayPool);
                } catch (Throwable th) {
                    // stream is still null when the FileInputStream or v_2 constructor throws, so
                    // only a created stream is released.
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.a();
                    throw th;
                }
                stream.release();
                rewinder.a();
                return c;
            }
        });
    }

    public static int b(List<ImageHeaderParser> list, InputStream inputStream, final b_2 arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped so that reset() after each parser can return to
        // the start.
        if (!inputStream.markSupported()) {
            inputStream = new v_2(inputStream, arrayPool);
        }
        // The read limit is 5 MiB (5 * 1024 * 1024 = 5242880). Under the InputStream contract,
        // reset may fail if a parser reads past it.
        inputStream.mark(5242880);
        final InputStream stream = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.c(stream, arrayPool);
                } finally {
                    // The reset is in finally, so every parser, and then the caller, starts from
                    // the marked position even after an exception.
                    stream.reset();
                }
            }
        });
    }

    /**
     * Returns the first value other than -1. An empty list, or no parser recognising the data,
     * gives -1.
     */
    private static int d(List<ImageHeaderParser> list, g_2 orientationParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = orientationParserCallback.a(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.a(byteBuffer);
                } finally {
                    r2.a_2.d(byteBuffer);
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final b_2 arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                v_2 stream = null;
                ImageHeaderParser.ImageType b;
                try {
                    stream = new v_2(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                    b = imageHeaderParser.b(stream);
                } catch (Throwable th) {
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.a();
                    throw th;
                }
                stream.release();
                rewinder.a();
                return b;
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, InputStream inputStream, b_2 arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new v_2(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream stream = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.b(stream);
                } finally {
                    stream.reset();
                }
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN, or UNKNOWN when the list is empty or no parser
     * matches.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 typeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = typeParserCallback.a(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
