/*
 * Each public method wraps one input in a reader callback that restores the input after every
 * parser, so each parser in the list starts from the same position, and the shared loops stop at
 * the first parser that recognises it. A null buffer or stream gives the unknown value at once,
 * before the list is read. Descriptor inputs go through the rewinder before and after each
 * parser's read.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stateless helpers that offer one input to each ImageHeaderParser in list order and return the
 * first result that is not "unknown". Buffer, descriptor and stream variants share the loops in
 * getOrientationInternal and getTypeInternal.
 */
public final class ImageHeaderParserUtils {
    /**
     * These callbacks let one loop try every parser on an input of any kind; each implementation
     * also restores its input for the next parser.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Orientation from a byte buffer; after each parser the buffer is passed to r2.a_2.d in a
     * finally block, so this happens whether the parser returns or throws.
     */
    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // The parser list must not be null even when the input is, because getOrientationInternal
        // reads list.size() at once.
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    r2.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Descriptor variant: each parser gets a fresh buffered stream over the rewound descriptor, so
     * no mark and reset are needed here.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                int orientation;
                try {
                    // rewinder.rewindAndGet() runs before every parser opens a new FileInputStream. It runs
                    // again after the stream is released, on both the success and the failure
                    // path.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(stream, arrayPool);
                } catch (Throwable th) {
                    // stream is still null when the FileInputStream or RecyclableBufferedInputStream
                    // constructor throws, so only a created stream is released.
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                stream.release();
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The mark is set once, at the caller's current position, and each parser resets back to
        // it; the read limit given to mark bounds how far a parser may read and still be rewound.
        inputStream.mark(5242880);
        final InputStream stream = inputStream;
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(stream, arrayPool);
                } finally {
                    // reset sits in finally, so a parser that throws still leaves the stream at
                    // the mark before the error leaves the loop.
                    stream.reset();
                }
            }
        });
    }

    /**
     * Returns the first value that is not UNKNOWN_ORIENTATION; for example, with parsers answering
     * UNKNOWN_ORIENTATION then 6, the second wins and any later parsers are never called. An empty
     * list gives UNKNOWN_ORIENTATION, and an IOException from any parser ends the search.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = orientationParserCallback.getOrientation(list.get(i));
            if (parse != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return parse;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * Type from a byte buffer; unlike the orientation variant it takes no ArrayPool, and r2.a_2.d
     * still runs on the buffer after every parser.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    r2.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Same order as the descriptor orientation variant: rewind before opening, then release and
     * rewind after, on success and on failure.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                ImageHeaderParser.ImageType type;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(stream);
                } catch (Throwable th) {
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                stream.release();
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * arrayPool is used here only to wrap a stream that cannot mark.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream stream = inputStream;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(stream);
                } finally {
                    stream.reset();
                }
            }
        });
    }

    /**
     * List order is priority order: if the second parser returns a type other than UNKNOWN, the
     * third is never asked.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader typeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = typeParserCallback.getType(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
