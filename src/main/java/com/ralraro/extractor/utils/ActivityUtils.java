/*
 * Starts an activity from a context held by a WeakReference, optionally passing one extra.
 */
package com.ralraro.extractor.utils;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ActivityUtils {
    public static void startActivity(WeakReference<Context> context,Class<?> cls){
        Intent intent = new Intent(context.get(),cls);
        // NEW_TASK allows a context that is not an activity, such as the application context, to
        // start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.get().startActivity(intent);
    }

    public static void startActivity(WeakReference<Context> context,Class<?> cls, String intentName,Object param){
        Intent intent = new Intent(context.get(),cls);
        // Picks the putExtra overload from the runtime type of param. Any other type, for example
        // a Double, is stored as its toString() text, so the receiving screen must read it with
        // getStringExtra.
        if(param instanceof String){
            intent.putExtra(intentName,(String)param);
        }else if(param instanceof Integer){
            intent.putExtra(intentName,(Integer)param);
        }else if(param instanceof Boolean){
            intent.putExtra(intentName,(Boolean)param);
        }else if(param instanceof Float){
            intent.putExtra(intentName,(Float)param);
        }else if(param instanceof Long){
            intent.putExtra(intentName,(Long)param);
        }else{
            intent.putExtra(intentName,param.toString());
        }
        context.get().startActivity(intent);
    }
}
