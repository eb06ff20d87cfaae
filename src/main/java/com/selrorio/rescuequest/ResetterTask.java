package com.selrorio.rescuequest;
// PLACEHOLDER (issue 6)
public class ResetterTask extends android.os.AsyncTask<Void, Void, Void> { public ResetterTask(com.selrorio.engine.SDLActivity a, String n, String s, com.google.android.gms.common.api.GoogleApiClient c) {} protected Void doInBackground(Void... v) { return null; } }
