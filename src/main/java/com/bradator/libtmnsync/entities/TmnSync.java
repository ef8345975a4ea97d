/*
 * Declares the two operations a sync backend provides: Upload sends data to a URL and returns
 * nothing, while Download sends data and returns the reply text.
 */
package com.bradator.libtmnsync.entities;

import com.bradator.libtmnsync.SyncException;

import java.io.IOException;

public abstract class TmnSync {
    public abstract void Upload(String data, String url) throws  SyncException, IOException;
    public abstract String Download(String data, String url) throws  SyncException, IOException;
}
