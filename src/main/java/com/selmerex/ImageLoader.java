package com.selmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Loads images
 */
public class ImageLoader {
	// Maximum time to wait for image to load in decoder
	public static final int TIMEOUT_DECODE = 45000;
	
	// Single instance
	private static ImageLoader instance = null;
	
	// Locks
	public final Object processingLock1 = new Object();
	public final Object processingLock2 = new Object();
	
	// Worker threads
	private ImageLoaderThread workerThread[] = new ImageLoaderThread[3];
	
	// Image queue
	private ArrayList<ImageLoaderEntry> imageQueue = new ArrayList<ImageLoaderEntry>();
	
	// Cache of loaded images
	private WeakHashMap<String, Bitmap> imageMap = new WeakHashMap<String, Bitmap>();

	/**
	 * Event handler for image loading
	 */
	public interface OnLoaderEvent {
		/**
		 * Triggers upon actual load
		 */
		// Callback after loading image
		public void onImageLoaded(Bitmap img);
		
		/**
		 * Triggers when image is started loading
		 */
		public void onImageStarted();
		
		/**
		 * Triggers when image is found in cache
		 */
		public void onImageCached(Bitmap img);
		
		/**
		 * Triggers when image fails to load
		 */
		// Callback for image load failure
		public void onImageFailed();

		/**
		 * Triggers when image is too large to load
		 */
		// Callback after failing to load image for oversized image
		public void onImageTooLarge();
	}
	
	/**
	 * Image info for loading
	 */
	public class ImageLoaderEntry {
		public String url;
		OnLoaderEvent handler;
	}
	
	/**
	 * Thread to load images
	 */
	public class ImageLoaderThread extends Thread {
		ImageLoaderThread() {
			// Below normal thread priority
			setPriority(Thread.NORM_PRIORITY-1);
		}
		
		@Override
		public void run() {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					// Wait for queued items
					synchronized (ImageLoader.this) {
						if (imageQueue.size() == 0) {
							try {
								ImageLoader.this.wait();
							}
							catch (InterruptedException e) {
								// Don't log
								return;
							}
							catch (Exception e) {
								// Don't log
								
								// Just continue and see if we need to process anything
							}
						}
					}
					
					// Stop if interrupted
					if (Thread.currentThread().isInterrupted()) return;
					
					// Probably got notified of new item in queue
					// Get one item
					ImageLoaderEntry item = null;
					// The queue is rechecked under the lock. notifyAll wakes every waiting worker,
					// but only one gets the item; the rest find the queue empty, get a null item
					// and loop back to wait.
					synchronized (ImageLoader.this) {
						if (imageQueue.size() > 0) {
							item = imageQueue.get(0);
							imageQueue.remove(0); // from queue
						}
					}
					
					// Stop if interrupted
					if (Thread.currentThread().isInterrupted()) return;
					
					// No item to process
					if (item == null) continue;

					// Handler callbacks run on this worker thread, not on the thread that called
					// loadImage. onImageLoaded is called before the bitmap is put in the cache.
					try {
						// Signal load start
						item.handler.onImageStarted();
						
						// Load image (local method)
						Bitmap img = loadSingleBitmap(item.url);
						
						// Reclaim memory
						System.gc();
						
						// Stop if interrupted
						if (Thread.currentThread().isInterrupted()) {
							// Recycle loaded bitmap as we do not want it
							if (img != null) img.recycle();
							
							// Request to stop
							return;
						}
						
						// Check error
						if (img == null) {
							// Some error occured - notify handler and continue
							item.handler.onImageFailed();
							continue;
						}
						
						// Notify handler
						item.handler.onImageLoaded(img);
						
						// Add to cache
						synchronized (ImageLoader.this) {
							// The cache is a WeakHashMap, so this entry can vanish once the URL
							// key is no longer strongly held. loadImage then queues a fresh
							// download.
							imageMap.put(item.url, img);
						}
					}
					catch (InterruptedException e) {
						// Don't log
						return;
					}
					catch (ImageTooLargeException e) {
						// Log warning
						Log.e(e.getClass().getName(), e.getMessage(), e);
						
						// Notify handler and continue
						item.handler.onImageTooLarge();
						continue;
					}
					catch (Exception e) {
						// Check if exception is caused while being interrupted
						if (Thread.currentThread().isInterrupted()) return;
						
						// Log error
						Log.e(e.getClass().getName(), e.getMessage(), e);
						
						// Notify handler and continue
						item.handler.onImageFailed();
						continue;
					}
				}
			} catch (Exception e) {
				// Ignore all errors
			}
		}
	}
	
	/**
	 * Singleton get
	 */
	public synchronized static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}

		return instance;
	}
	
	/**
	 * Private constructor for singleton
	 */
	private ImageLoader() {
	}
	
	/**
	 * Starts threads
	 */
	public synchronized void startThreads() {
		try {
			// getThreadsCount must never exceed workerThread.length (3). Threads that ended are
			// replaced, and live ones are left running.
			int cntThreads = getThreadsCount();
			
			for (int x = 0; x < cntThreads; x++) {
				// Create new if old was terminated
				if (workerThread[x] == null || workerThread[x].getState() == Thread.State.TERMINATED) {
					workerThread[x] = new ImageLoaderThread();
				}
				
				// Start if needed
				if (workerThread[x].getState() == Thread.State.NEW) {
					workerThread[x].start();
				}
			}
		} catch (Exception e) {
			// Log and ignore exceptions
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}
	}
	
	/**
	 * Kills threads
	 */
	public synchronized void killThreads() {
		try {
			int cntThreads = getThreadsCount();

			for (int x = 0; x < cntThreads; x++) {
				// Interrupt
				try {
					// A worker blocked in wait() returns at once; one that is mid-load stops at
					// its next interrupt check or stream read. Queued entries stay in the queue
					// and are taken by the next started workers.
					if (workerThread[x] != null) workerThread[x].interrupt();
				} catch (Exception e) {
					// Log and ignore
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
				
				// And remove instance
				workerThread[x] = null;
			}
		} catch (Exception e) {
			// Log and ignore exceptions
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}
	}
	
	/**
	 * Returns number of threads to use
	 */
	public synchronized int getThreadsCount() {
		int cntThreads;
		
		long memoryMax = Runtime.getRuntime().maxMemory();
		
		// Use fewer threads to avoid crashes due to lack of memory
		if (memoryMax <= 18 * 1024 * 1024) {
			// 18 * 1024 * 1024 is 18,874,368 bytes of maximum heap. At or below that, only two
			// workers are used.
			cntThreads = 2;
		}
		else {
			cntThreads = 3;
		}
		
		return cntThreads;
	}
	
	/**
	 * Clears queue
	 */
	public synchronized void clearQueue() {
		this.imageQueue.clear();
	}
	
	/**
	 * Clears cache
	 */
	public synchronized void clearCache() {
		// The cache holds the same Bitmap objects given to onImageLoaded, so recycling here
		// affects bitmaps handlers still hold. loadImage skips recycled entries and downloads them
		// again.
		for (Bitmap img: imageMap.values()) {
			if (!img.isRecycled()) {
				img.recycle();
			}
		}
		imageMap.clear();
		
		System.gc();
	}
	
	/**
	 * Returns image stored in cache (if cached)
	 */
	public synchronized Bitmap getCachedImage(String url) {
		return imageMap.containsKey(url) && imageMap.get(url) != null ? imageMap.get(url) : null;
	}
	
	/**
	 * Starts loading image
	 */
	public synchronized void loadImage(String url, OnLoaderEvent eventHandler) {
		// Check cache
		if (imageMap.containsKey(url) && imageMap.get(url) != null) {
			// Image is cached - check it
			Bitmap img = imageMap.get(url);
			
			// A cached hit is reported synchronously on the caller's thread while this loader's
			// lock is held, and nothing is queued.
			if (!img.isRecycled()) {
				// Return cached image
				eventHandler.onImageCached(imageMap.get(url));
				return;
			}
			else {
				// Remove from cache
				imageMap.remove(url);
			}
		}
		
		// Create worker object
		ImageLoaderEntry item = new ImageLoaderEntry();
		
		// Set up worker object
		item.url = url;
		// The queue is not deduplicated, so a URL requested twice before loading gets two entries
		// and two downloads.
		item.handler = eventHandler;
		
		// Add to queue
		imageQueue.add(item);
		
		// Notify any threads
		notifyAll();
		
		// Start threads
		startThreads();
	}
	
	// Thrown when image is too large to load
	public class ImageTooLargeException extends Exception {
		public ImageTooLargeException() {
			super();
		}
		
		public ImageTooLargeException(String detail) {
			super(detail);
		}
		
		public ImageTooLargeException(Throwable cause) {
			super(cause);
		}
		
		public ImageTooLargeException(String detail, Throwable cause) {
			super(detail, cause);
		}
	}

	/**
	 * Loads a single image scaled down to the screen size
	 */
	protected Bitmap loadSingleBitmap(String imgUrl) throws Exception {
		// Get screen resolution
		DisplayMetrics metrics = new DisplayMetrics ();
        WindowManager mgr = (WindowManager) Amuse.getContext().getSystemService(Context.WINDOW_SERVICE);
        
        mgr.getDefaultDisplay().getMetrics(metrics);
        
        // Get max resolution
        int scrHppx = metrics.widthPixels;
        int scrVppx = metrics.heightPixels;
        int scaleSize = scrHppx > scrVppx ? scrHppx : scrVppx;
		
		// Reclaim memory
		System.gc();
		
		// First load bitmap size
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        BlockingInputStream isImg;
        
        // Only decode the bounds in the first request
        bmOptions.inJustDecodeBounds = true;
        
        // Open http input stream for first request
        try {
        	// This is the first of two downloads of the same URL. It only reads the header for
        	// outWidth and outHeight, and the stream is closed afterwards, so the server serves
        	// the image twice.
        	isImg = new BlockingInputStream(new URL(imgUrl).openConnection().getInputStream());
        }
        catch (IOException e) {
        	throw new IOException();
        }
        
        // With inJustDecodeBounds set, no pixels are allocated and only the out fields of
        // bmOptions are filled.
        BitmapFactory.decodeStream(isImg, null, bmOptions);

        // Close first input stream
    	isImg.close();
        
    	// Check interrupt
   		if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
   		
    	// Calculate scale factor
        int scaleFactor = 1;
       	// Halving continues while both sides stay at or above scaleSize, the larger screen side,
       	// and after that while the image is over the 10 MB limit below and still larger than the
       	// screen. Example: a 1280x720 screen gives scaleSize 1280. A 4000x3000 image halves to
       	// 2000x1500, which needs 12,000,000 bytes at 4 bytes per pixel, so it halves again to
       	// 1000x750 (factor 4).
       	while ((bmOptions.outWidth / 2 >= scaleSize && bmOptions.outHeight / 2 >= scaleSize)
       			|| ((long)(bmOptions.outWidth) * (long)(bmOptions.outHeight) * 4L >= 10 * 1024 * 1024 && Math.max(bmOptions.outWidth, bmOptions.outHeight) > scaleSize)) {
    		scaleFactor *= 2;
    		bmOptions.outWidth /= 2;
    		bmOptions.outHeight /= 2;
    	}
       	
       	// Check size of resulting image (should be less than 10 MB)
    	if ((long)(bmOptions.outWidth) * (long)(bmOptions.outHeight) * 4L >= 10 * 1024 * 1024) {
    		// Only an image that already fits the screen can still be over the 10,485,760-byte
    		// limit here. It is rejected before the second download starts.
    		throw new ImageTooLargeException("Scaled image size is too large to load!");
    	}
    	
    	// jpegData is filled inside processingLock1 and read inside processingLock2. Each lock
    	// lets one worker at a time run its stage, so at most one scaled decode and one final
    	// decode are in progress together.
    	byte[] jpegData;
       	
       	// Load actual bitmap
       	synchronized (processingLock1) {
       		// Check interrupt
       		if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
       		
       		// Reclaim memory
       		System.gc();
       		
       		// Decode with the calculated sample size
       		final BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
       		scaleOptions.inSampleSize = scaleFactor;
       		scaleOptions.inPurgeable = false;
       		scaleOptions.inInputShareable = false;

	        // Start a separate thread to stop the loading after 45 seconds 
	        Thread workerThread = new Thread(new Runnable(){
	        	@Override
	        	public void run() {
	        		try {
	        			// After TIMEOUT_DECODE ms (45 s) this thread cancels the decode, unless the
	        			// decode has returned and interrupted it. decodeStream then returns null, and
	        			// the null check below turns that into a failure.
	        			Thread.sleep(TIMEOUT_DECODE);
	        			scaleOptions.requestCancelDecode();
	        		} catch (Exception e) {
	        			// Ignore errors
	        		}
	        	}
	        });
	        workerThread.start();
	        
	        // Open http input stream
	        try {
	        	isImg = new BlockingInputStream(new URL(imgUrl).openConnection().getInputStream());
	        }
	        catch (IOException e) {
	        	throw new IOException();
	        }
	        
	        Bitmap imgData;
	        
	        // Decode
	        imgData = BitmapFactory.decodeStream(isImg, null, scaleOptions);
	        workerThread.interrupt();
	        isImg.close();
	        
	        // A null result covers both a cancelled decode and data BitmapFactory cannot read. The
	        // worker reports either one through onImageFailed.
	        if (imgData == null) throw new Exception();
	        
	        // Remove alpha component with JPEG compression
	        if (Thread.currentThread().isInterrupted()) {
	        	imgData.recycle();
	        	throw new InterruptedException();
	        }
	        ByteArrayOutputStream jpegBucket = new ByteArrayOutputStream();
	        // The final bitmap is decoded from these JPEG bytes, and the scaled bitmap is recycled
	        // once they are taken.
	        imgData.compress(Bitmap.CompressFormat.JPEG, 90, jpegBucket);
	        
	        // Reclaim memory
	    	System.gc();
	        
	        // Get bytes
	        jpegData = jpegBucket.toByteArray();
	        
	        jpegBucket.close();
	        imgData.recycle();
	        
	        // Throw InterruptedException if interrupted
	        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
       	}
       	
       	// Decode the compressed bytes into the final bitmap
        synchronized (processingLock2) {
       		// Check interrupt
       		if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
       		
       		// Reclaim memory
       		System.gc();
	        // Purgeable bitmap for the final image
	        bmOptions = new BitmapFactory.Options();
	        bmOptions.inPurgeable = true;
	        bmOptions.inInputShareable = false;
	        
	        Bitmap ret = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, bmOptions);
	        
	        // Throw InterruptedException if interrupted
	        if (Thread.currentThread().isInterrupted()) {
	        	// A bitmap that will not be handed to a handler is recycled before giving up, as
	        	// on every interrupt path here.
	        	ret.recycle();
	        	throw new InterruptedException();
	        }
       	
	        return ret;
        }
	}
	
	/**
	 * Input Stream that checks for interruption
	 */
	public static class BlockingInputStream extends FilterInputStream
	{
		/**
		 * Each read-side call throws IOException once the calling thread's interrupt flag is set,
		 * so an interrupted worker fails at its next read instead of finishing the download. The
		 * worker's catch then sees the flag and exits without calling any handler.
		 */
		public BlockingInputStream(InputStream is) {
			super(is);
		}
		
		@Override
		public int available () throws IOException {
			// Check for interrupt
			if (Thread.currentThread().isInterrupted()) {
				throw new IOException();
			}
			
			return in.available();
		}
		
		@Override
		public int read() throws IOException {
			// Check for interrupt
			if (Thread.currentThread().isInterrupted()) {
				throw new IOException();
			}
			
			return in.read();
		}
		
		@Override 
		public int read(byte[] buffer) throws IOException {
			// Check for interrupt
			if (Thread.currentThread().isInterrupted()) {
				throw new IOException();
			}
			
			return in.read(buffer);
		}
		
		@Override 
		public int read(byte[] buffer, int offset, int count) throws IOException {
			// Check for interrupt
			if (Thread.currentThread().isInterrupted()) {
				throw new IOException();
			}
			
			return in.read(buffer, offset, count);
		}

		@Override
		public synchronized void reset() throws IOException {
			// Check for interrupt
			if (Thread.currentThread().isInterrupted()) {
				throw new IOException();
			}
			
			in.reset();
		}

		@Override
		public long skip(long n) throws IOException {
	        long totalBytes = 0;
	        
	        while (totalBytes < n) {
	        	// Check for interrupt
				if (Thread.currentThread().isInterrupted()) {
					throw new IOException();
				}
	        	
	            long bytes = in.skip(n - totalBytes);
	            
	            if (bytes == 0) {
	                // When the underlying skip makes no progress, one byte is read to tell a stall
	                // from end of stream. At end of stream the method returns fewer than n bytes.
	                int b = read();
	                
	                if (b < 0) {
	                    break;
	                }
	                else {
	                    bytes = 1;
	                }
	            }
	            
	            totalBytes += bytes;
	        }
	        
	        return totalBytes;
		}
	}
}
