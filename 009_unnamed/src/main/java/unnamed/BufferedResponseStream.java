/*
 * Collects servlet response bytes in memory and hands them to an OutputSink on flush, finish or
 * close. The first commit calls finishResponse on the response; later commits only forward bytes,
 * until discardBuffer clears the committed flag. setSink must be called before any flush that has
 * buffered bytes, because commit writes them straight to sink.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

import servlet.http.HttpServer;

public class BufferedResponseStream extends ServletOutputStream {
  public ByteArrayOutputStream buffer;
  public ResponseImpl response;
  public OutputSink sink;
  public boolean committed;
  public boolean flushOnWrite;
  public int bufferLimit;
  public BufferedResponseStream(ResponseImpl response) {
    super();
    this.response = response;
    committed = false;
    buffer = new ByteArrayOutputStream(HttpServer.x);
  }

  public void close() throws IOException {
     finish();
 }

  /**
   * The content length is set only before the first commit, so a body flushed in one piece gets
   * its exact size. After an earlier flush the length is left alone.
   */
  public void finish() throws IOException {
    if (!committed && buffer.size() > 0)
      response.setContentLength(buffer.size());
    flush();
  }


  /**
   * An empty buffer sends nothing to the sink, so a stream with nothing written never touches
   * sink.
   */
  private void commit() throws IOException {
    if (!committed)
    	response.finishResponse();
    committed = true;
    if (buffer.size() > 0) {
      
      byte[] ba = buffer.toByteArray();
      sink.write(ba, 0L, ba.length);
      buffer.reset();
    }
  }


  public int getBufferedSize() {
    return buffer.size();
  }

  public void setSink(OutputSink sink) {
    this.sink = sink;
  }

  public boolean isCommitted() {
    return committed;
  }

  public void reset() {
    discardBuffer();
  }

  /**
   * Clears the bytes and the committed flag, so the next commit calls finishResponse again.
   */
  public void discardBuffer() {
    buffer.reset();
    bufferLimit = bufferLimit;
    committed = false;
  }

  public void setFlushOnWrite(boolean flush) {
    flushOnWrite = flush;
  }

  public void setBufferLimit(int limit) {
    bufferLimit = limit;
  }

  public void flush() throws IOException {
    commit();
  }

  /**
   * Example: with flush-on-write on and a limit of 8, the write that makes 8 buffered bytes
   * flushes them. With it off, bytes build up until flush, finish or close.
   */
  public void write(int i) throws IOException {
    buffer.write(i);
    if (flushOnWrite && buffer.size() >= bufferLimit)
      flush();
  }
}
