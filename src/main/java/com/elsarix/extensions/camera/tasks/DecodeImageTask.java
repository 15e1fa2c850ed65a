/*
 * Decodes the encoded image bytes given to execute into raw pixels on a background thread and
 * writes them into the buffer supplied to the constructor. doInBackground reads the image in
 * horizontal bands, so only one band's bitmap exists at a time. onPostExecute then dispatches a
 * capture-complete or capture-error status event and, if a Handler was given, posts the same
 * boolean to it.
 */
package com.elsarix.extensions.camera.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elsarix.extensions.camera.CameraExtension;
import com.elsarix.extensions.camera.events.CameraEvent;

public class DecodeImageTask extends AsyncTask<byte[], String, Boolean>
{
	private Handler				_handler;
	private String				_message;
	private byte[]              _pictureData;

	
	public DecodeImageTask( byte[] output, Handler h )
	{
		_pictureData = output;
		_handler = h;
	}
	

	@Override
	protected Boolean doInBackground( byte[]...data ) 
	{
		Boolean success = false;
		BitmapRegionDecoder decoder = null;
		
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inDither = false;
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        // The true shareable flag lets the decoder reference the input array instead of
	        // copying it.
	        decoder = BitmapRegionDecoder.newInstance(data[0], 0, data[0].length, true);
	        
	        int w = decoder.getWidth();
	        int h = decoder.getHeight();
	        int s = 0;
	        // Bands are at most 2000 rows; for a height of 3000 they are rows 0–2000 then
	        // 2000–3000. The buffer must hold w*h*4 bytes, so 4000×3000 needs 48,000,000 bytes,
	        // and a shorter buffer throws out of bounds, which fails the task.
	        for(int i=0;i<h;)
	        {
	        	// Decode a section of the region
	        	int rh = Math.min( 2000, h-i );
	        	Bitmap section = decoder.decodeRegion(new Rect(0, i, w, i+rh), options);
	        	// A band that decodes to null is skipped, and s moves past its place in the output.
	        	if (section != null)
	        	{
	        		// Read the pixels from the section and store in buffer
	        		for(int y=0;y<rh;y++)
	        		{
	        			for(int x=0;x<w;x++)
	        			{
	        				int p = section.getPixel(x, y);
	        				
	        				// Android packs a pixel as ARGB, so these four writes store blue,
	        				// green, red, then alpha.
	        				_pictureData[s++] = (byte)((p) & 0xFF);
	        				_pictureData[s++] = (byte)((p >> 8) & 0xFF);
	        				_pictureData[s++] = (byte)((p >> 16) & 0xFF);
	        				_pictureData[s++] = (byte)((p >> 24) & 0xFF);
	        			}
	        		}
	        		section.recycle();
	        	}
	        	else s += w * rh * 4;
	        	i += rh;
	        }
	        
	        success = true;
	        
		}
		catch (Exception e)
		{
			_message = e.getMessage() == null ? "" : e.getMessage();
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure alike.
			if (decoder != null) decoder.recycle();
		}
		
		return success;
	}

	
	@Override
	protected void onPostExecute( Boolean success )
	{
		if (success)
		{
		    if(CameraExtension.context != null)
		    {
		    	CameraExtension.context.dispatchStatusEventAsync( CameraEvent.IMAGE_CAPTURE_COMPLETE, "" );
		    }
		}
		else
		{
		    if(CameraExtension.context != null)
		    {
		    	CameraExtension.context.dispatchStatusEventAsync( CameraEvent.IMAGE_CAPTURE_ERROR, _message );
		    }		    
		}
		
		
		if (_handler != null)
		{
			Message msg = new Message();
			msg.obj = success;
			_handler.sendMessage( msg );
		}
		
	}

}
