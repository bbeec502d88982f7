package com.solvavo.middleware.tool;

import java.io.PrintWriter;

/**
 * Writes everything to the response writer and a copy to the recording writer.
 */
public class RecordingResponseWriter extends PrintWriter {

    private final PrintWriter recordWriter;

    public RecordingResponseWriter(PrintWriter responseWriter, PrintWriter recordWriter) {
        super(responseWriter);
        this.recordWriter = recordWriter;
    }

    @Override
    public void write(int c) {
        super.write(c);
        recordWriter.write(c);
    }

    @Override
    public void write(char[] buf, int off, int len) {
        super.write(buf, off, len);
        recordWriter.write(buf, off, len);
    }

    @Override
    public void write(String s, int off, int len) {
        super.write(s, off, len);
        recordWriter.write(s, off, len);
    }

    /**
     * PrintWriter writes the line separator straight to the wrapped writer, so it is copied here.
     */
    @Override
    public void println() {
        super.println();
        recordWriter.println();
    }

    @Override
    public void flush() {
        super.flush();
        recordWriter.flush();
    }

    @Override
    public void close() {
        super.close();
        recordWriter.close();
    }
}
