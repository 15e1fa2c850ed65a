/*
 * Writes JPEG bytes to a named file in the public Pictures directory on a background thread. On
 * the UI thread it then either asks the media scanner to index the file and dispatches a
 * save-complete event carrying the path, or dispatches a save-error event with the failure text.
 * The fields carry the file, path and error from doInBackground to onPostExecute.
 */
package com.elsarix.extensions.camera.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.elsarix.extensions.camera.CameraExtension;
import com.elsarix.extensions.camera.events.CameraEvent;
import com.elsarix.extensions.camera.util.FREUtils;

import java.io.File;
import java.io.FileOutputStream;

///////////////////////////////////////////////////////////////////////////
// SavePhotoTask
// 
public class SavePhotoTask extends AsyncTask<byte[], String, Boolean>
{   
    private String              _filename;
    private String              _path = "";
    private File                _file;
    private String              _error = "";

    
    public SavePhotoTask(String filename) 
	{
    	FREUtils.log("com.elsarix.Camera::SavePhotoTask", "created");
        _filename = filename;
    }

    
    @Override
    protected Boolean doInBackground(byte[]... jpeg) 
    {
    	FREUtils.log("com.elsarix.Camera::SavePhotoTask", "doInBackground");
		Boolean success = false;
        try 
        {
            String state = Environment.getExternalStorageState();
            // Writing is attempted only when external storage is mounted; otherwise the task fails
            // with a fixed message and no exception.
            if(Environment.MEDIA_MOUNTED.equals(state)) 
            {
                // The filename is joined to the directory as given, and FileOutputStream replaces
                // any existing file of that name.
                _file = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), _filename);
                _path = _file.getPath();
                // The stream is closed whether or not the write throws.
                try (FileOutputStream fos = new FileOutputStream(_path)) {
                    fos.write(jpeg[0]);
                }
                success = true;
            } 
            else 
            {
                _error = "Cannot write to storage";
            }
        } 
        catch (Exception e) 
        {
            // No FRE context is passed from this thread; the exception's message becomes the error
            // event's payload.
            FREUtils.handleException(null,e);
            _error = e.getMessage();
        }
        return success;
    }
    
    
    @Override
    protected void onPostExecute(Boolean success) 
    {
        if (success) 
        {
        	// The scan broadcast lets the new picture appear in gallery apps; both it and the
        	// event are skipped when the extension context is null.
        	Intent mediaScannerIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        	Uri fileContentUri = Uri.fromFile( _file );
        	mediaScannerIntent.setData( fileContentUri );
        	
		    if (CameraExtension.context != null)
		    {
		    	CameraExtension.context.getActivity().sendBroadcast( mediaScannerIntent );
		    	CameraExtension.context.dispatchStatusEventAsync( CameraEvent.IMAGE_SAVE_COMPLETE, _path );
		    }
        } 
        else 
        {
		    if (CameraExtension.context != null)
		    {
		    	CameraExtension.context.dispatchStatusEventAsync( CameraEvent.IMAGE_SAVE_ERROR, _error );
		    }
        }
    }

}
