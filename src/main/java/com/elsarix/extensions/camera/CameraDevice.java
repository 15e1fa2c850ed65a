/*
 * Wraps one Android camera in a SurfaceView that shows its preview, takes JPEG pictures, records
 * video and answers questions about what a camera supports. initialise opens the camera, picks
 * preview and picture sizes, sizes the buffers and starts the preview once surfaceChanged has
 * marked the surface ready; release undoes all of it. In frame-buffer mode the preview callback
 * copies each raw frame under the monitor on this and notifies a worker thread running run, which
 * converts the frame to RGBA and reports it through a VIDEO_FRAME status event. A picture is taken
 * now or after an autofocus pass; jpegPictureCallback then decodes it off-thread into _pictureData
 * and restarts the preview through a Handler. Most query methods either use the open camera or
 * briefly open and release another one.
 */
package com.elsarix.extensions.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elsarix.extensions.camera.events.CameraEvent;
import com.elsarix.extensions.camera.tasks.DecodeImageTask;
import com.elsarix.extensions.camera.tasks.SavePhotoTask;
import com.elsarix.extensions.camera.util.Exif;
import com.elsarix.extensions.camera.util.FREUtils;
import com.elsarix.extensions.camera.util.ImageConversion;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own autofocus, preview-frame and surface callback, and as the Runnable run by the
 * frame worker thread started in start.
 */
public class CameraDevice extends SurfaceView implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback, Runnable
{
    public static final String TAG = CameraDevice.class.getSimpleName();

    private Context _context;

    private Camera _camera = null;

    private SurfaceHolder _holder;

    /**
     * -1 stands for the default camera, which openCamera opens with Camera.open() and no id.
     */
    private int _deviceId = -1;
	/**
	 * When set, start queues the callback buffer, registers the buffered preview callback and
	 * launches the worker; onPreviewFrame copies frames only while it is set.
	 */
	private Boolean _enableFrameBuffer = false;

    /**
     * Counts frames converted since the last initialise and is reported as the frame number in
     * each VIDEO_FRAME event.
     */
    private int _frameCount = 0;
    /**
     * Raw preview copy, written by onPreviewFrame and read by the worker, both while holding the
     * monitor on this, so the worker never sees a half-copied frame.
     */
    private byte[] _frameData;
    /**
     * RGBA output of processFrame, four bytes per pixel, handed out by getFrameBytes.
     */
    private byte[] _RGBA = null;

    /**
     * The one buffer the camera fills with preview frames; it is queued again after every frame.
     */
    private byte[] _callbackBuffer;

    /**
     * Byte length of one preview frame in the camera's preview format.
     */
    private int _rawFrameDataSize;

    /**
     * Width times height times 4 for the picture size; it sizes the decode buffer and is the
     * length getPictureBytes copies.
     */
    private int _pictureDataSize = 0;

    private int _pictureWidth = 0;
    private int _pictureHeight = 0;

    private int _frameWidth;
    private int _frameHeight;

    /**
     * RGBA frame length; release sets it to 0 so getFrameBufferLength then reports an empty frame.
     */
    private int _frameDataSize;

    /**
     * EXIF orientation of the last JPEG, read in onPictureTaken.
     */
    private int _pictureOrientation = 0;

    /**
     * Loop flag of the worker thread; run sets it, while release and takePicture clear it and
     * notify so the worker ends.
     */
    private boolean _processFrameThreadRun = false;

    /**
     * Set by surfaceChanged and cleared by surfaceDestroyed.
     */
    private Boolean _surfaceReady = false;
    /**
     * Set when initialise finishes before the surface is ready, so surfaceChanged calls start
     * later.
     */
    private Boolean _callStartWhenReady = false;

    /**
     * Chosen per capture by captureImage and read when the JPEG arrives.
     */
    private Boolean _saveToCameraRoll = false;


    /**
     * Preview and picture format codes read from the camera parameters during initialise.
     */
    public Integer previewFormat;
    public Integer pictureFormat;
    /**
     * Decoded picture buffer, filled by DecodeImageTask and emptied after getPictureBytes.
     */
    private byte[] _pictureData;

    /**
     * Marks a capture that waits for the autofocus result; onAutoFocus clears it and takes the
     * picture.
     */
    private Boolean _captureOnAdjustComplete = false;

    /**
     * Modes from the last initialise, reused by setDevice to open another camera the same way.
     */
    private CameraMode _previewMode;
    private CameraMode _pictureMode;

    /**
     * Non-null only while a recording runs; _videoPath keeps the last output file for
     * stopRecordingVideo to return.
     */
    private MediaRecorder _recorder = null;
    private String _videoPath;


    /**
     * Registers this view for its own surface callbacks; push-buffer type lets the camera draw the
     * preview straight into the surface.
     */
    public CameraDevice( Context context )
    {
        super( context );
        this._context = context;

        this._holder = getHolder();
        this._holder.addCallback( this );
        this._holder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
    }


    /**
     * Releases the camera, then detaches from the holder, so no further surface callbacks arrive.
     */
    public void dispose()
    {
        this.release();
        this._holder.setType( SurfaceHolder.SURFACE_TYPE_NORMAL );
        this._holder.removeCallback( this );
        this._holder = null;
        this._surfaceReady = false;
    }


    /**
     * Returns true only when a camera opened and was configured; any exception while configuring
     * logs it, releases the camera and returns false. A camera already open is released first, so
     * calling this again switches cameras.
     */
    public Boolean initialise( int deviceId, Boolean enableFrameBuffer, CameraMode preview, CameraMode picture, Boolean prepareForCapture )
    {
        if (_camera != null) this.release();
		this._enableFrameBuffer = enableFrameBuffer;

        // Logs only the preview size; the picture mode is reported once it has been resolved
        // below.
        FREUtils.log( TAG, String.format( "initialise( %d, %b, %d, %d )", deviceId, enableFrameBuffer, preview.width, preview.height ) );
        this._frameCount = 0;
        this._processFrameThreadRun = false;
        this._previewMode = preview;
        this._pictureMode = picture;
        // The camera is set while holding the monitor that release and the frame path also take.
        synchronized ( this )
        {
            this._deviceId = deviceId;
            this._camera = openCamera( this._deviceId );
        }

        if (_camera != null)
        {
            try
            {
                this._frameWidth = preview.width;
                this._frameHeight = preview.height;

                Camera.Parameters params = _camera.getParameters();

                // Picks the supported preview size with the smallest sum of width and height
                // differences, e.g. asking for 700x500 gives 640x480 (60+20=80) rather than
                // 1280x720 (580+220=800); on a tie the first listed size wins.
                int minDiff = Integer.MAX_VALUE;
                List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                for (Camera.Size size : sizes)
                {
                    if (Math.abs( size.height - preview.height ) + Math.abs( size.width - preview.width ) < minDiff)
                    {
                        this._frameWidth = size.width;
                        this._frameHeight = size.height;
                        minDiff = Math.abs( size.height - preview.height ) + Math.abs( size.width - preview.width );
                    }
                }

                // A custom picture mode takes the supported size nearest in area; a preset name is
                // resolved by _getPresetMode.
                CameraMode cameraMode;
                if (CameraMode.CUSTOM.equals( picture.mode ))
                {
                    cameraMode = _getNearestMode( picture, _camera );
                }
                else
                {
                    cameraMode = _getPresetMode( picture.mode, _camera );
                }
                this._pictureWidth = cameraMode.width;
                this._pictureHeight = cameraMode.height;

                FREUtils.log( TAG, String.format( "preview size: %dx%d", this._frameWidth, this._frameHeight ) );
                FREUtils.log( TAG, String.format( "picture size: %dx%d", this._pictureWidth, this._pictureHeight ) );

                params.setPreviewSize( this._frameWidth, this._frameHeight );
                params.setPictureSize( this._pictureWidth, this._pictureHeight );

                // These formats are read before setParameters, so they are the camera's current
                // formats, which the code does not change.
                this.previewFormat = params.getPreviewFormat();
                this.pictureFormat = params.getPictureFormat();

                _camera.setParameters( params );

                // For NV21, which is 12 bits per pixel, a 640x480 preview gives 307200*12/8 =
                // 460800 raw bytes, and the RGBA frame is 307200*4 = 1228800 bytes.
                this._rawFrameDataSize = (this._frameWidth * this._frameHeight) * ImageFormat.getBitsPerPixel( this.previewFormat ) / 8;
                this._frameDataSize = (this._frameWidth * this._frameHeight) * 4;
                this._pictureDataSize = (this._pictureWidth * this._pictureHeight) * 4;

                // _frameData matches the callback buffer because onPreviewFrame copies whole
                // frames into it.
                this._callbackBuffer = new byte[this._rawFrameDataSize];
                this._frameData = new byte[this._rawFrameDataSize];
                this._RGBA = new byte[this._frameDataSize];

                // Preview can only start on a ready surface; otherwise surfaceChanged calls start
                // when the surface comes up.
                if (this._surfaceReady) start();
                else this._callStartWhenReady = true;
            }
            catch (Exception e)
            {
                FREUtils.handleException( null, e );
                this.release();
                return false;
            }
        }

        // False here means openCamera failed and returned null.
        return _camera != null;
    }


    /**
     * Opens another camera with the frame buffer flag, preview size and picture mode of the last
     * initialise; false when no camera is open.
     */
    public Boolean setDevice( int deviceId )
    {
        if (_camera == null) return false;
        return initialise( deviceId, _enableFrameBuffer, _previewMode, _pictureMode, false );
    }


    /**
     * Only in frame-buffer mode is a preview callback registered. The buffer is queued before the
     * buffered callback is set because the camera delivers frames only into queued buffers.
     */
    private void start()
    {
        try
        {
            FREUtils.log( TAG, "starting preview" );

			if (this._enableFrameBuffer) {
				this._camera.addCallbackBuffer( this._callbackBuffer );
				this._camera.setPreviewCallbackWithBuffer( this );
				// Each start launches a new worker; run sets the loop flag itself once the thread
				// is running.
				new Thread( this ).start();
			}

            this._camera.setPreviewDisplay( this.getHolder() );
            this._camera.startPreview();
            // Called last, after the preview has started on this view.
            FREUtils.moveToBack( this );
        }
        catch (Exception e)
        {
            FREUtils.handleException( null, e );
        }
        // Cleared even when starting failed, so a later surfaceChanged does not call start again.
        this._callStartWhenReady = false;
    }


    public void release()
    {
        FREUtils.log( TAG, "release" );

        // Clearing the flag and waking the worker lets its loop end; the buffers are dropped before
        // the camera is stopped.
        this._processFrameThreadRun = false;
        synchronized ( this ) { this.notifyAll(); }

        // With width and height at zero, processFrame converts nothing and logs an error instead.
        this._frameDataSize = 0;
        this._frameWidth = 0;
        this._frameHeight = 0;
        this._callbackBuffer = null;
        this._frameData = null;
        this._RGBA = null;
        this._pictureData = null;

        // onPreviewFrame copies only while this flag is set.
        this._enableFrameBuffer = false;

        if (this._camera != null)
        {
            synchronized ( this )
            {
                try
                {
                    // Preview is stopped and the callback and display detached before the camera
                    // is released; nulling the field lets every other method see that no camera is
                    // open.
                    this._camera.stopPreview();
                    this._camera.setPreviewCallback( null );
                    this._camera.setPreviewDisplay( null );
                    this._camera.release();
                    this._camera = null;
                }
                catch (Exception e)
                {
                    FREUtils.handleException( null, e );
                }
            }
        }
    }


    public int getPictureWidth()
    {
        return this._pictureWidth;
    }


    public int getPictureHeight()
    {
        return this._pictureHeight;
    }


    public int getPictureOrientation()
    {
        return this._pictureOrientation;
    }


    /**
     * Buffer size the caller should provide to getPictureBytes: picture width times height times
     * 4.
     */
    public int getPictureBufferLength()
    {
        return this._pictureDataSize;
    }


    /**
     * Copies the decoded picture once; the buffer is then dropped, so a second call writes nothing
     * until the next capture allocates a new one.
     */
    public void getPictureBytes( ByteBuffer bytes )
    {
        if (this._pictureData != null)  bytes.put( this._pictureData, 0, this._pictureDataSize );
        this._pictureData = null;
    }


    /**
     * Zero after release; otherwise width times height times 4 of the preview size.
     */
    public int getFrameBufferLength()
    {
        return this._frameDataSize;
    }


    /**
     * Copies the latest converted frame; the buffer is kept, so repeated calls return the same
     * frame until the worker converts the next one.
     */
    public void getFrameBytes( ByteBuffer bytes )
    {
        if (this._RGBA != null) bytes.put( this._RGBA, 0, this._frameDataSize );
    }


	/**
	 * Returns false only when no camera is open. The filename argument is only logged; saved
	 * pictures are named by time in onPictureTaken.
	 */
	public Boolean captureImage( Boolean saveToCameraRoll, String filename, Boolean waitForAdjustments ) {
        FREUtils.log( TAG, String.format( "captureImage( %b, %s, %b )", saveToCameraRoll, filename, waitForAdjustments ) );
        Boolean resultValue = true;
        this._saveToCameraRoll = saveToCameraRoll;

        if (this._camera != null)
        {
            // The focus mode is read only to be logged.
            String mode = this._camera.getParameters().getFocusMode();
            FREUtils.log( TAG, String.format( "captureImage():: mode = %s", mode ) );

            // autoFocus runs only when waitForAdjustments is true; when it declines (focus mode
            // neither auto nor macro) the picture is taken at once, otherwise onAutoFocus takes
            // it.
            if (!waitForAdjustments || !autoFocus()) {
                takePicture();
            } else {
                this._captureOnAdjustComplete = true;
            }
        } else {
            resultValue = false;
        }

        return resultValue;
	}


    /**
     * Records MPEG-4/H.264 video at the preview size from the open camera into the public Movies
     * directory; false with no open camera or a recording already running.
     */
    public Boolean startRecordingVideo()
    {
        if (this._camera == null || this._recorder != null) return false;
        try
        {
            // Names the file after the current time to the millisecond; Locale.UK fixes the digit
            // characters.
            this._videoPath = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_MOVIES ),
                    new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss-SSS", Locale.UK ).format( new Date() ) + ".mp4" ).getPath();
            // Unlock hands the camera to MediaRecorder; stopRecordingVideo locks it again.
            this._camera.unlock();
            this._recorder = new MediaRecorder();
            this._recorder.setCamera( this._camera );
            // MediaRecorder needs this order: source, then output format, then encoder, size and
            // file, then prepare before start.
            this._recorder.setVideoSource( MediaRecorder.VideoSource.CAMERA );
            this._recorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4 );
            this._recorder.setVideoEncoder( MediaRecorder.VideoEncoder.H264 );
            this._recorder.setVideoSize( this._frameWidth, this._frameHeight );
            this._recorder.setOutputFile( this._videoPath );
            this._recorder.setPreviewDisplay( this._holder.getSurface() );
            this._recorder.prepare();
            this._recorder.start();
            return true;
        }
        catch (Exception e)
        {
            FREUtils.handleException( null, e );
            // Any setup failure is undone by stopRecordingVideo, which releases the recorder,
            // locks the camera again and restarts the preview.
            stopRecordingVideo();
            return false;
        }
    }


    /**
     * Ends the recording and gives the camera back to the preview; returns the video's path, or ""
     * when nothing was recording.
     */
    public String stopRecordingVideo()
    {
        if (this._recorder == null) return "";
        try
        {
            // A failed stop is only logged; the recorder is still released and the camera taken
            // back.
            this._recorder.stop();
        }
        catch (Exception e)
        {
            FREUtils.handleException( null, e );
        }
        this._recorder.release();
        this._recorder = null;
        this._camera.lock();
        this._camera.startPreview();
        // Returns the path even when stop failed.
        return this._videoPath;
    }


    private void takePicture()
    {
        FREUtils.log( TAG, "takePicture()" );
        // Frame processing stops before capture, and its worker is woken to end; it is restarted
        // from the picture callback's handler.
        this._processFrameThreadRun = false;
        synchronized ( this ) { this.notifyAll(); }
        // The camera stops its preview for the capture, which is why the handler in
        // jpegPictureCallback restarts it.
        this._camera.setPreviewCallback( null );
        // Only the JPEG callback is set; the shutter and raw callbacks are null.
        this._camera.takePicture( null, null, jpegPictureCallback );
    }


    /**
     * Starts a focus pass only in auto or macro focus mode; returns true and sends FOCUS_START, if
     * the extension context exists, when a pass started.
     */
    public Boolean autoFocus()
    {
        Boolean resultValue = false;
        String mode = (this._camera != null) ? this._camera.getParameters().getFocusMode() : null;
        if (this._camera != null && (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)))
        {
            this._camera.autoFocus( this );
            if (CameraExtension.context != null)
                CameraExtension.context.dispatchStatusEventAsync( CameraEvent.FOCUS_START, "" );
            resultValue = true;
        }
        return resultValue;
    }


    /**
     * FOCUS_COMPLETE goes out only when the focus succeeded.
     */
    public void onAutoFocus( boolean success, Camera camera )
    {
        FREUtils.log( TAG, String.format( "onAutoFocus( %b, ... )", success ) );
        if (success && CameraExtension.context != null)
            CameraExtension.context.dispatchStatusEventAsync( CameraEvent.FOCUS_COMPLETE, "" );

        // A waiting capture is taken whether or not the focus succeeded.
        if (this._captureOnAdjustComplete)
        {
            this._captureOnAdjustComplete = false;
            this.takePicture();
        }
    }


    /**
     * With deviceId -1 and an open camera, the open camera is queried; any other id, or -1 with
     * none open, opens a camera just for the query and releases it. The list holds every supported
     * picture size as a custom picture mode, then up to six preset entries, which repeat sizes
     * from the list under a preset name.
     */
    public ArrayList<CameraMode> getModes( int deviceId )
    {
        FREUtils.log( TAG, String.format( "getModes(%d)", deviceId ) );
        ArrayList<CameraMode> modes = new ArrayList<CameraMode>();
        if (deviceId == -1 && this._camera != null)
        {
            modes = _getModes( this._camera );
            CameraMode m;
            m = _getPresetMode( CameraMode.PRESET_PHOTO, this._camera );
            if (m != null) modes.add( m );
            m = _getPresetMode( CameraMode.PRESET_HIGH, this._camera );
            if (m != null) modes.add( m );
            m = _getPresetMode( CameraMode.PRESET_MEDIUM, this._camera );
            if (m != null) modes.add( m );
            m = _getPresetMode( CameraMode.PRESET_LOW, this._camera );
            if (m != null) modes.add( m );
            m = _getPresetMode( CameraMode.PRESET_640x480, this._camera );
            if (m != null) modes.add( m );
            m = _getPresetMode( CameraMode.PRESET_1280x720, this._camera );
            if (m != null) modes.add( m );
        }
        else
        {
            // When opening fails, openCamera sends DEVICE_ERROR and the list stays empty.
            Camera cam = openCamera( deviceId );
            if (cam != null)
            {
                modes = _getModes( cam );
                CameraMode m;
                m = _getPresetMode( CameraMode.PRESET_PHOTO, cam );
                if (m != null) modes.add( m );
                m = _getPresetMode( CameraMode.PRESET_HIGH, cam );
                if (m != null) modes.add( m );
                m = _getPresetMode( CameraMode.PRESET_MEDIUM, cam );
                if (m != null) modes.add( m );
                m = _getPresetMode( CameraMode.PRESET_LOW, cam );
                if (m != null) modes.add( m );
                m = _getPresetMode( CameraMode.PRESET_640x480, cam );
                if (m != null) modes.add( m );
                m = _getPresetMode( CameraMode.PRESET_1280x720, cam );
                if (m != null) modes.add( m );
                cam.release();
            }
        }
		return modes;
	}


	/**
	 * Builds new CameraMode objects on every call, so callers may change them freely;
	 * _getPresetMode relies on this when it renames the mode it returns.
	 */
	private ArrayList<CameraMode> _getModes( Camera cam )
	{
		ArrayList<CameraMode> modes = new ArrayList<CameraMode>();

		List<Camera.Size> pictureSizes = cam.getParameters().getSupportedPictureSizes();
		for (Camera.Size size : pictureSizes)
		{
			CameraMode mode = new CameraMode();
			mode.mode = CameraMode.CUSTOM;
			mode.width  = size.width;
			mode.height = size.height;
			mode.type   = CameraMode.TYPE_PICTURE;
			modes.add( mode );
		}
		return modes;
	}


	/**
	 * Returns null for an unknown preset name, or when the camera lists no matching size.
	 */
	private CameraMode _getPresetMode( String mode, Camera cam )
	{
		CameraMode cm = null;
		ArrayList<CameraMode> modes = this._getModes( cam );

		int minArea = Integer.MAX_VALUE;
		int maxArea = Integer.MIN_VALUE;
		for (CameraMode m : modes)
		{
			int area = (m.width * m.height);
			if (area < minArea) minArea = area;
			if (area > maxArea) maxArea = area;
		}

		// Area thresholds between the smallest and largest sizes: high at 50% and medium at 30%.
		// With 640x480 (307200) and 4000x3000 (12000000), high is 5846400+307200 = 6153600 and
		// medium is 3507840+307200 = 3815040, each then matched to the nearest real size.
		int high   = (int)Math.floor( (maxArea-minArea) * 0.5 ) + minArea;
		int medium = (int)Math.floor( (maxArea-minArea) * 0.3 ) + minArea;


		if 		(CameraMode.PRESET_PHOTO.equals( mode ))	{   cm = _getNearestModeByArea( maxArea, cam ); }
		else if (CameraMode.PRESET_HIGH.equals( mode ))		{   cm = _getNearestModeByArea( high, cam ); }
		else if (CameraMode.PRESET_MEDIUM.equals( mode ))	{   cm = _getNearestModeByArea( medium, cam ); }
		else if (CameraMode.PRESET_LOW.equals( mode ))		{   cm = _getNearestModeByArea( minArea, cam ); }
		else if (CameraMode.PRESET_640x480.equals( mode ))	{	cm = _getModeBySize( 640, 480, cam ); }
		else if (CameraMode.PRESET_1280x720.equals( mode ))	{	cm = _getModeBySize( 1280, 720, cam ); }

		if (cm != null)
		{
			// The result is labelled with the preset name so callers can tell which preset it came
			// from.
			cm.mode = mode;
		}
		return cm;
	}


	/**
	 * Matches on area alone, ignoring aspect ratio: 1000x1000 (area 1000000) gives 1280x720
	 * (921600, off by 78400) rather than 1600x1200 (1920000).
	 */
	private CameraMode _getNearestMode( CameraMode mode, Camera cam )
	{
		return this._getNearestModeByArea( (mode.width * mode.height), cam );
	}


    /**
     * Exact match on both sides; null when the camera does not list the size.
     */
    private CameraMode _getModeBySize( int width, int height, Camera cam )
    {
        if (cam != null)
        {
            ArrayList<CameraMode> modes = this._getModes( cam );
            for (CameraMode m : modes)
            {
                if (m.width == width && m.height == height)
                {
                    return m;
                }
            }
        }
        return null;
    }


	/**
	 * On equal distance the earlier listed size wins; null when there is no camera or no sizes.
	 */
	private CameraMode _getNearestModeByArea( int area, Camera cam )
	{
		if (cam != null)
		{
			CameraMode nearest = null;
			ArrayList<CameraMode> modes = this._getModes( cam );
			int minDiffArea = Integer.MAX_VALUE;
			for (CameraMode m : modes)
			{
				if ( Math.abs((m.width * m.height) - area) < minDiffArea )
				{
					minDiffArea = Math.abs((m.width * m.height) - area);
					nearest = m;
				}
			}
			return nearest;
		}
		return null;
	}


	/**
	 * Changes only the picture size; the preview size stays. Any decoded picture not yet fetched
	 * is dropped since its size no longer fits. False with no camera or no matching size.
	 */
	public Boolean setMode( CameraMode mode )
	{
		if (this._camera != null)
		{
			FREUtils.log( TAG, String.format( "setMode( %s : (%dx%d) )", mode.mode, mode.width, mode.height ) );
			CameraMode m;
			if (CameraMode.CUSTOM.equals( mode.mode ))		{
				m = _getNearestMode( mode, this._camera );
			}
			else 									{
				m = _getPresetMode( mode.mode, this._camera );
			}

			if (m != null)
			{
				Camera.Parameters params = this._camera.getParameters();
				params.setPictureSize( m.width, m.height );
				this._camera.setParameters( params );

				this._pictureWidth = m.width;
				this._pictureHeight = m.height;
				this._pictureDataSize = this._pictureWidth * this._pictureHeight * 4;
				this._pictureData = null;
				return true;
			}
		}
		return false;
	}


	/**
	 * A custom mode must match a listed size exactly. Photo, high, medium and low resolve whenever
	 * the camera lists any size; the 640x480 and 1280x720 presets need that exact size.
	 */
	public Boolean isModeSupported( CameraMode mode, int deviceId )
	{
		CameraMode checkMode = null;
		if (deviceId == -1 && this._camera != null)
		{
			if (CameraMode.CUSTOM.equals( mode.mode ))		{
				checkMode = _getModeBySize( mode.width, mode.height, this._camera );
			}
			else 									{
				checkMode = _getPresetMode( mode.mode, this._camera );
			}
		}
		else
		{
			Camera cam = openCamera( deviceId );
			if (cam != null)
			{

				if (CameraMode.CUSTOM.equals( mode.mode ))		{
					checkMode = _getModeBySize( mode.width, mode.height, cam );
				}
				else 									{
					checkMode = _getPresetMode( mode.mode, cam );
				}
				cam.release();
			}
		}
		return checkMode != null;
	}


    /**
     * On receiving a preview frame, notify required consumers to process it
     */
    public void onPreviewFrame( byte[] data, Camera camera )
    {
        synchronized ( this ) {
			if (this._enableFrameBuffer) {
				// Copied under the monitor so the worker, which converts while holding the same
				// monitor, never reads a frame mid-copy; notify wakes the worker waiting in run.
				System.arraycopy( data, 0, this._frameData, 0, data.length );
				this.notify();
			}
        }
        // The buffer goes back to the camera on every frame, even when no copy was made; with a
        // single buffer the camera can deliver the next frame only after this.
        camera.addCallbackBuffer( this._callbackBuffer );
    }


	/**
	 * Needs the device-wide flash feature first. With deviceId -1 and no camera open it returns
	 * that feature flag without opening a camera; otherwise the camera must list the flash-on
	 * mode.
	 */
	public Boolean isFlashSupported( int deviceId )
	{
		Boolean hasFlash = this._context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FLASH );
		Boolean camHasFlash;

        if (hasFlash)
        {
            if (deviceId == -1)
            {
                if (this._camera != null)
                {
                    List<String> modes = this._camera.getParameters().getSupportedFlashModes();
                    if (modes == null)
                    {
                        camHasFlash = false;
                    }
                    else
                    {
                        camHasFlash = modes.contains( Camera.Parameters.FLASH_MODE_ON );
                    }
                }
                else
                {
                    camHasFlash = hasFlash;
                }
            }
            else
            {
                Camera cam = openCamera( deviceId );
                if (cam != null)
                {
                    List<String> modes = cam.getParameters().getSupportedFlashModes();
                    // The parameters were already read, so releasing the camera here does not
                    // affect the mode list.
                    cam.release();
                    if (modes == null)
                    {
                        camHasFlash = false;
                    }
                    else
                    {
                        // A camera counts as having flash only when it lists the on mode.
                        camHasFlash = modes.contains( Camera.Parameters.FLASH_MODE_ON );
                    }
                }
                else
                {
                    camHasFlash = false;
                }
            }
        }
        else
        {
            camHasFlash = false;
        }

		return camHasFlash;
	}


	/**
	 * Unlike isFlashSupported, with deviceId -1 and no camera open it opens the default camera to
	 * read its flash modes. True only when the torch mode is listed.
	 */
	public Boolean isTorchSupported( int deviceId )
	{
		Boolean hasFlash = this._context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FLASH );
		Boolean hasTorch = false;

		if (hasFlash)
        {
            List<String> modes = null;
            if (deviceId == -1)
            {
                if (this._camera != null)
                {
                    modes = this._camera.getParameters().getSupportedFlashModes();
                }
                else
                {
                    Camera cam = openCamera( -1 );
                    if (cam != null)
                    {
                        modes = cam.getParameters().getSupportedFlashModes();
                        cam.release();
                    }
                }
            }
            else
            {
                Camera cam = openCamera( deviceId );
                if (cam != null)
                {
                    modes = cam.getParameters().getSupportedFlashModes();
                    cam.release();
                }
            }

            if (modes == null)
            {
                hasTorch = false;
            }
            else
            {
                hasTorch = modes.contains( Camera.Parameters.FLASH_MODE_TORCH );
            }
        }

		return hasTorch;
	}


    /**
     * The focus mode string is compared with the camera's supported focus modes; a camera that
     * could not be opened, or that reports no list, gives false.
     */
    public Boolean isFocusSupported( String focusMode, int deviceId )
    {
        List<String> modes = null;
        if (deviceId == -1)
        {
            if (this._camera != null)
            {
                modes = this._camera.getParameters().getSupportedFocusModes();
            }
            else
            {
                Camera cam = openCamera();
                if (cam != null)
                {
                    modes = cam.getParameters().getSupportedFocusModes();
                    cam.release();
                }
            }
        }
        else
        {
            Camera cam = this.openCamera( deviceId );
            if (cam != null)
            {
                modes = cam.getParameters().getSupportedFocusModes();
                cam.release();
            }
        }

        Boolean hasMode;
        if (modes == null)
        {
            hasMode = false;
        }
        else
        {
            hasMode = modes.contains( focusMode );
        }

        return hasMode;
    }


	/**
	 * Same lookup as isFocusSupported, but against the supported white balance values.
	 */
	public Boolean isWhiteBalanceSupported( String whiteBalanceMode, int deviceId )
	{
        List<String> modes = null;
        if (deviceId == -1)
        {
            if (this._camera != null)
            {
                modes = this._camera.getParameters().getSupportedWhiteBalance();
            }
            else
            {
                Camera cam = openCamera();
                if (cam != null)
                {
                    modes = cam.getParameters().getSupportedWhiteBalance();
                    cam.release();
                }
            }
        }
        else
        {
            Camera cam = this.openCamera( deviceId );
            if (cam != null)
            {
                modes = cam.getParameters().getSupportedWhiteBalance();
                cam.release();
            }
        }

        Boolean hasMode;
        if (modes == null)
        {
            hasMode = false;
        }
        else
        {
            hasMode = modes.contains( whiteBalanceMode );
        }

        return hasMode;
    }


	/**
	 * Only the locked mode depends on the camera, through its auto exposure lock support; auto is
	 * always reported supported, continuous never, and any other string gives false.
	 */
	public Boolean isExposureSupported( String exposureMode, int deviceId )
	{
		Boolean isSupported = false;
        if ("exposure:mode:locked".equals( exposureMode ))
        {
            if (deviceId == -1)
            {
                if (this._camera != null)
                {
                    isSupported = this._camera.getParameters().isAutoExposureLockSupported();
                }
                else
                {
                    Camera cam = openCamera();
                    if (cam != null)
                    {
                        isSupported = cam.getParameters().isAutoExposureLockSupported();
                        cam.release();
                    }
                }
            }
            else
            {
                Camera cam = this.openCamera( deviceId );
                if (cam != null)
                {
                    isSupported = cam.getParameters().isAutoExposureLockSupported();
                    cam.release();
                }
            }
        }
		else if ("exposure:mode:auto".equals( exposureMode ))
		{
			isSupported = true;
		}
		else if ("exposure:mode:continuous".equals( exposureMode ))
		{
			isSupported = false;
		}
		return isSupported;
	}



	/**
	 * Any failure in setting the mode, such as a value the camera rejects, is swallowed and gives
	 * false.
	 */
	public Boolean setFlashMode( String flashMode )
    {
        try
        {
            if (this._camera != null)
            {
				Camera.Parameters params = this._camera.getParameters();
				params.setFlashMode( flashMode );
				this._camera.setParameters( params );

                // On this one device model the preview is restarted and a focus pass run after
                // changing the flash mode.
                if (Build.MODEL.equals( "GT-P1000" ))
                {
                    this._camera.startPreview();
                    this._camera.autoFocus( this );
                }

                return true;
            }
        }
        catch ( Exception e ) { }
        return false;
    }


    /**
     * The string is passed straight to the camera; a value it rejects makes setParameters throw,
     * which gives false.
     */
    public Boolean setFocusMode( String focusMode )
    {
        try
        {
            if (this._camera != null)
            {
                Camera.Parameters params = this._camera.getParameters();
                params.setFocusMode( focusMode );
                this._camera.setParameters( params );

                return true;
            }
        }
        catch ( Exception e ) { }
        return false;
    }


	/**
	 * The locked value locks the current automatic white balance where supported; any other value
	 * unlocks it and is set as the white balance. A lock request on a camera without lock support
	 * still returns true with nothing changed.
	 */
	public Boolean setWhiteBalanceMode( String whiteBalanceMode )
	{
		try
		{
			if (this._camera != null)
			{
				Camera.Parameters params = this._camera.getParameters();

				if ("white:balance:mode:locked".equals( whiteBalanceMode ))
				{
					if (params.isAutoWhiteBalanceLockSupported())
						params.setAutoWhiteBalanceLock( true );
				}
				else
				{
					if (params.isAutoWhiteBalanceLockSupported())
						params.setAutoWhiteBalanceLock( false );

					params.setWhiteBalance( whiteBalanceMode );
				}
				this._camera.setParameters( params );
				return true;
			}
		}
		catch ( Exception e ) { }
		return false;
	}



	/**
	 * Only the lock changes: the locked value locks auto exposure where supported and any other
	 * value unlocks it.
	 */
	public Boolean setExposureMode( String exposureMode )
	{
		try
		{
			if (this._camera != null)
			{
				Camera.Parameters params = this._camera.getParameters();

				if ("exposure:mode:locked".equals( exposureMode ))
				{
					if (params.isAutoExposureLockSupported())
						params.setAutoExposureLock( true );
				}
				else
				{
					if (params.isAutoExposureLockSupported())
						params.setAutoExposureLock( false );
				}
				this._camera.setParameters( params );
				return true;
			}
		}
		catch ( Exception e ) { }
		return false;
	}


    /**
     * x and y are used as given as the centre, in the camera's focus-area space of -1000 to 1000,
     * with weight 1. Cameras that allow no focus areas give false, as does a rectangle the camera
     * rejects.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Boolean setFocusPoint( double x, double y )
    {
        try
        {
            if (this._camera != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                Camera.Parameters params = this._camera.getParameters();
                if (params.getMaxNumFocusAreas() > 0)
                {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    // Rect takes left, top, right, bottom: a 100 wide square around the point.
                    Rect rect = new Rect( (int)(x) - 50, (int)(y) - 50, (int)(x) + 50, (int)(y) + 50 );
                    focusAreas.add( new Camera.Area( rect, 1 ) );
                    params.setFocusAreas( focusAreas );
                    this._camera.setParameters( params );
                    return true;
                }
            }
        }
        catch ( Exception e ) { }
        return false;
    }


    /**
     * Same 100-wide square as setFocusPoint, set as the metering area; there is no check of the
     * maximum number of metering areas, so a camera that rejects it ends in the catch and false.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Boolean setExposurePoint( double x, double y )
    {
        try
        {
            if (this._camera != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                Camera.Parameters params = this._camera.getParameters();
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                Rect rect = new Rect( (int)(x) - 50, (int)(y) - 50, (int)(x) + 50, (int)(y) + 50 );
                meteringAreas.add( new Camera.Area( rect, 1 ) );
                params.setMeteringAreas( meteringAreas );
                this._camera.setParameters( params );
                return true;
            }
        }
        catch ( Exception e ) { }
        return false;
    }


    /**
     * Body of the frame worker: it waits on this and converts the latest frame each time
     * onPreviewFrame notifies.
     */
    @Override
    public void run()
    {
        FREUtils.log( TAG, "run()" );
        this._processFrameThreadRun = true;
        // Release and takePicture clear the flag and notify, so the thread ends without
        // processing another frame.
        while (this._processFrameThreadRun)
        {
            synchronized ( this )
            {
                try
                {
                    // wait releases the monitor so onPreviewFrame can copy in; the flag is checked
                    // again after waking because release and takePicture also notify.
                    this.wait();
                    if (this._processFrameThreadRun) this.processFrame( this._frameData );
                }
                catch (InterruptedException e)
                {
                    // An interrupt is logged and the loop carries on while the flag is set.
                    FREUtils.handleException( null, e );
                }
            }
        }
    }

    /**
     * Runs while the worker holds the monitor, so onPreviewFrame waits until the conversion ends.
     * Converts NV21 into _RGBA, counts the frame and announces it.
     */
    private void processFrame( byte[] data )
    {
        try
        {
            if (this._frameWidth != 0 && this._frameHeight != 0)
            {
                ImageConversion.YUV_NV21_TO_RGB( this._RGBA, data, this._frameWidth, this._frameHeight );

				this._frameCount++;

                // For a 640x480 first frame this gives
                // <data><width>640</width><height>480</height><frame>1</frame></data>; Locale.UK
                // keeps the digits plain.
                String response = String.format( Locale.UK, "<data><width>%d</width><height>%d</height><frame>%d</frame></data>", this._frameWidth, this._frameHeight, this._frameCount );
                CameraExtension.context.dispatchStatusEventAsync( CameraEvent.VIDEO_FRAME, response );
            }
            else
            {
                FREUtils.log( TAG, "ERROR: zero width|height" );
            }
        }
        catch ( Exception e )
        {
            FREUtils.handleException( null, e );
        }
    }


    /**
     * Runs once the surface has a size; a start deferred by initialise runs here.
     */
    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
        FREUtils.log( TAG, "surfaceChanged" );
        this._surfaceReady = true;
        if (_callStartWhenReady)
            this.start();
    }


    @Override
    public void surfaceCreated( SurfaceHolder holder )
    {
        FREUtils.log( TAG, "surfaceCreated" );
    }


    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
        FREUtils.log( TAG, "surfaceDestroyed" );
        // Only the flag changes; the camera is not stopped here.
        this._surfaceReady = false;
    }


    /**
     * Created on the first picture, bound to the looper of the thread that runs onPictureTaken,
     * and reused for every later capture.
     */
    private Handler _handler = null;
    /**
     * Receives the JPEG from takePicture: it records orientation, decodes into a new buffer on a
     * background task and optionally saves the raw JPEG.
     */
    private Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken( byte[] data, Camera camera )
        {
            FREUtils.log( TAG, "onPictureTaken() jpeg" );
            synchronized ( CameraDevice.this )
            {
                if (_handler == null)
                {
                    _handler = new Handler()
                    {
                        @Override
                        public void handleMessage( Message msg )
                        {
                            // A release while the picture decoded leaves no camera to restart.
                            if (_camera == null) return;
                            // In frame-buffer mode start requeues the buffer, sets the callback
                            // and launches a new worker, since takePicture ended the previous one.
                            if (_enableFrameBuffer) {
								start();
							}
							_camera.startPreview();
                        }
                    };
                }

                // Read from the JPEG bytes before decoding, so getPictureOrientation matches this
                // picture.
                _pictureOrientation = Exif.getOrientation( data );

                //	Allocate new buffer
                _pictureData = null;
                // A fresh buffer per picture, sized from the current picture mode; DecodeImageTask
                // fills it and notifies through _handler.
                _pictureData = new byte[_pictureDataSize];

                DecodeImageTask task = new DecodeImageTask( _pictureData, _handler );
                task.execute( data );
            }

            //	Save the image to the camera roll?
            //
            if (_saveToCameraRoll)
            {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss-SSS", Locale.UK);
                String filename = dateFormat.format( date ) + ".jpg";
                SavePhotoTask sptask = new SavePhotoTask( filename );
                sptask.execute( data );
            }
        }
    };


    /**
     * Opens the default camera.
     */
    private Camera openCamera()
    {
        return openCamera( -1 );
    }


    /**
     * -1 uses Camera.open() with no id; any other value opens that camera id. Failures are logged,
     * reported as a DEVICE_ERROR event with the exception message, and give null.
     */
    private Camera openCamera( int deviceId )
    {
		Camera cam = null;
		try
		{
			if (deviceId == -1)
			{
				cam = Camera.open();
			}
			else
			{
				cam = Camera.open( deviceId );
			}

		}
		catch ( Exception e )
		{
			FREUtils.handleException( null, e );
            CameraExtension.context.dispatchStatusEventAsync( CameraEvent.DEVICE_ERROR, e.getMessage() );
		}
		return cam;
    }


}
