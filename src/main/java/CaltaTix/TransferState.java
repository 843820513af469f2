/*
 * Mutable record for one transfer. Public fields hold request and response data, counters, flags
 * and streams, with defaults set in the constructor. Two private queues hold integer codes and
 * TransferItem objects. Additions and removals on these queues lock this instance, while reads of
 * the head, the sizes and containsCode do not. closeStreams ends the stream phase by flushing
 * output, closing both streams when closeStreams is true, and clearing the references.
 */
package CaltaTix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class TransferState {
   public int statusCode;
   public int retryCount;
   public String contentType;
   public String charset;
   public byte[] buffer;
   public int bufferSize;
   public long startTime;
   public long endTime;
   public long startOffset;
   public long endOffset;
   public int chunkSize;
   public int readCount;
   public byte[] header;
   /**
    * When false, closeStreams only flushes output and drops the references, leaving both streams
    * open.
    */
   public boolean closeStreams;
   public boolean chunked;
   public boolean keepAlive;
   public boolean followRedirects;
   public boolean useCache;
   public boolean verbose;
   public boolean debug;
   public boolean secure;
   public boolean async;
   public int maxRetries;
   public int mode;
   public int timeout;
   public int priority;
   public int flags;
   public int count;
   public long totalBytes;
   public long sentBytes;
   public String method;
   public String url;
   public String host;
   public String path;
   public String query;
   public String fragment;
   public OutputStream output;
   public InputStream input;
   public byte[] requestBytes;
   public byte[] responseBytes;
   public byte[] digest;
   public TransferListener listener;
   public TransferConfig config;
   public Vector extras;
   public DriverException error;
   private Vector codes;
   private Vector items;

   public TransferState() {
      this.extras = new Vector();
      this.codes = new Vector();
      this.items = new Vector();
      this.statusCode = 0;
      this.retryCount = 0;
      this.contentType = "";
      this.charset = "";
      this.buffer = null;
      this.bufferSize = 0;
      this.startTime = 0L;
      this.endTime = 0L;
      this.startOffset = 0L;
      this.endOffset = 0L;
      this.chunkSize = 0;
      this.readCount = 0;
      this.header = null;
      this.closeStreams = true;
      this.chunked = false;
      this.keepAlive = false;
      this.followRedirects = true;
      this.useCache = false;
      this.verbose = false;
      this.debug = false;
      this.secure = false;
      this.async = false;
      this.maxRetries = 3;
      this.mode = 0;
      this.timeout = 8;
      this.priority = 0;
      this.flags = 0;
      this.count = 0;
      this.totalBytes = 0L;
      this.sentBytes = 0L;
      this.method = "";
      this.url = "";
      this.host = "";
      this.path = "";
      this.query = "";
      this.fragment = "";
      this.output = null;
      this.input = null;
      this.requestBytes = null;
      this.responseBytes = null;
      this.digest = null;
      this.listener = null;
      this.config = null;
      this.error = null;
   }

   public boolean containsCode(int code) {
      // The int is boxed to Integer, and Vector.contains compares by equals, so any stored equal
      // value matches.
      return this.codes.contains(code);
   }

   public void addItem(TransferItem item) {
      synchronized(this) {
         // Where the item lands is up to VectorUtil.insert; the lock keeps this from interleaving
         // with removeFirstItem.
         VectorUtil.insert(item, this.items);
      }
   }

   public TransferItem firstItem() {
      // Throws ArrayIndexOutOfBoundsException when the queue is empty, so check itemCount first.
      return (TransferItem)this.items.elementAt(0);
   }

   public void removeFirstItem() {
      synchronized(this) {
         this.items.removeElementAt(0);
      }
   }

   public int itemCount() {
      return this.items.size();
   }

   public void addCode(int code) {
      synchronized(this) {
         // Codes are appended at the end and removeFirstCode takes from the front, so codes leave
         // in the order they arrived.
         this.codes.addElement(code);
      }
   }

   public int firstCode() {
      // Like firstItem, this fails on an empty queue; codeCount tells whether a head exists.
      return ((Integer)this.codes.elementAt(0)).intValue();
   }

   public void removeFirstCode() {
      synchronized(this) {
         this.codes.removeElementAt(0);
      }
   }

   public int codeCount() {
      return this.codes.size();
   }

   public void closeStreams() {
      if (this.output != null) {
         // Flush and close failures are swallowed so input is still handled and the references
         // still cleared.
         try {
            this.output.flush();
         } catch (IOException e) {
         }

         if (this.closeStreams) {
            try {
               this.output.close();
            } catch (IOException e) {
            }
         }

         // Cleared whether or not it was closed, so a second call skips this stream.
         this.output = null;
      }

      if (this.input != null) {
         if (this.closeStreams) {
            try {
               this.input.close();
            } catch (IOException e) {
            }
         }

         this.input = null;
      }

   }
}
