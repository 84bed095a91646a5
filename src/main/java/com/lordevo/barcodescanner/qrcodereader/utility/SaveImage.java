package com.lordevo.barcodescanner.qrcodereader.utility;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as PNG into the SAVE_TO folder under external storage; the listener gets the
 * path, or null if the file could not be written, on the main thread.
 */
public class SaveImage extends AsyncTask<Void,Void,String> {

    private Bitmap bitmap;
    private String name;

    public SaveImage(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    private SaveListener saveListener;

    @Override
    public String doInBackground(Void... voids) {
        return saveImageFile(bitmap,name);
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if (saveListener!=null){
            saveListener.onSaved(s);
        }
    }

    private String saveImageFile(Bitmap image, String name) {
        String fullPath = getFilename(name);
        // The stream is closed however the write ends. A failed write gives null instead of the path.
        try (FileOutputStream fileOutputStream = new FileOutputStream(fullPath)) {
            if (!image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                return null;
            }
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
        return fullPath;
    }


    private String getFilename(String name) {

        File filepath = new File(Environment.getExternalStorageDirectory().toString(),Constants.SAVE_TO);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }

        if (name.contains("/")){
            // Slashes would create subfolders; "a/b.png" becomes "a\b.png".
            name = name.replace("/","\\");
        }

        String file = filepath.getAbsolutePath()+"/"+name;

        return file;

    }

    public interface SaveListener{
        void onSaved(String fileName);
    }
}
