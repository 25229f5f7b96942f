/*
 * Gives fragments shared helpers: decimal rounding, a connectivity check and a themed toast, and
 * gets the Firebase Analytics instance as each fragment is created. The helpers keep no state
 * between calls; isOnline reads getContext(), so it needs the fragment to be attached.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selnetor.andrei.drpciv_chestionareauto.R;

public class AbstractFragment extends Fragment {

    // Activitatile suprascriu si completeaza metodele/variabilele de aici, pentru a putea fi folosite in mai
    // multe locuri

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Scales by 10^places, rounds to the nearest whole number and scales back. For example,
     * round(3.14159, 2) uses factor 100, so 314.159 rounds to 314 and the result is 3.14. A
     * negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) { // Metoda de rotunjire
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // Below API 23 the type is read from NetworkInfo; from API 23 on, the active Network's
            // transports are checked. Either way only Wi-Fi or cellular counts as online, so any
            // other transport returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Aceasta metoda depreciata pentru androidurile mai vechi
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null) { // connected to the internet
                    return networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            } else {
                Network nw = connMgr.getActiveNetwork();
                if (nw != null) { // connected to the internet
                    NetworkCapabilities actNw = connMgr.getNetworkCapabilities(nw);
                    return actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }
        // Reached when there is no ConnectivityManager or no active network.
        return false;
    }

    /**
     * Shows a centred short toast whose background is tinted with the theme's mov attribute and
     * whose text is white, then cancels it after 3000 ms instead of relying on the system
     * duration.
     */
    public void făToast(String textul, Context context) {
        final Toast toast = Toast.makeText(context, textul, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.mov, typedValue, true);
        int culoare = typedValue.data;
        // getView can return null, and then the toast is shown without the custom colours.
        if(view!=null){
            view.getBackground().setColorFilter(culoare, PorterDuff.Mode.SRC_IN);
            TextView text = view.findViewById(android.R.id.message);
            text.setTextColor(Color.WHITE);
        }
        toast.show();
        // A Handler built without a Looper binds to the calling thread's Looper, so this method
        // must run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() { // Timpul de afisare il stabilest eu, sistemul doar aproximativ .show(). Pentru a anula mesajul dupa 3 sec
            @Override
            public void run() {
                toast.cancel();
            }
        }, 3000);
    }
}
