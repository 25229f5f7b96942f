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

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base activity that the app's activities extend to share the connectivity check, the styled
 * toast, theme switching and email validation.
 */
public class Abstract extends AppCompatActivity {

    // Activitatile suprascriu si completeaza metodele/variabilele de aici, pentru a putea fi folosite in mai
    // multe locuri

    public boolean isOnline() { // Verifica daca utilizatorul are conexiune la internet
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // getActiveNetwork and getNetworkCapabilities exist only from API 23 (M), so older
            // devices take the deprecated NetworkInfo path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Aceasta metoda depreciata pentru androidurile mai vechi
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null) { // connected to the internet
                    return networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            } else {
                Network nw = connMgr.getActiveNetwork();
                if (nw != null) { // connected to the internet
                    NetworkCapabilities actNw = connMgr.getNetworkCapabilities(nw);
                    // Only cellular or Wi-Fi counts as online, so Ethernet or other transports
                    // return false.
                    return actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }
        // Reached when there is no connectivity service or no active network.
        return false;
}

    /**
     * Shows a centered toast, tinted with the theme's mov attribute, and cancels it after 3000 ms.
     */
    public void făToast(String textul, Context context){ // Construieste un toast specific programului
        final Toast toast = Toast.makeText(context, textul, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView(); // Preia culoarea background-ului in functie de tema
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.mov, typedValue, true);
        int culoare = typedValue.data;
        // getView can return null for text toasts on newer Android, and then the default look is
        // kept.
        if(view!=null){
            view.getBackground().setColorFilter(culoare, PorterDuff.Mode.SRC_IN); // Background = culoarea preluata din tema
            TextView text = view.findViewById(android.R.id.message);
            text.setTextColor(Color.WHITE);
        }
        toast.show();
        // new Handler() binds to the calling thread's Looper, so this must be called from the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() { // Timpul de afisare il stabilest eu, sistemul doar aproximativ .show()
            @Override
            public void run() {
                toast.cancel();
            }
        }, 3000);
    }   // Pentru a anula mesajul dupa 3 sec

    /**
     * setTheme affects only views inflated afterwards, so call it before setContentView.
     */
    public void setAppTheme(int theme) { // Stabileste tema programului, cea light (pentru a folosi mai apoi cea dark)
        setTheme(theme);
    }

    public void iesire(){
        // Closes this activity and every activity below it in the same task.
        finishAffinity(); // Fara !LAST!Activity.class
    }

    // Regex pentru verificarea email-ului la register
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    // ^( ) - Match the expression to the beginning of a string ( and to the end of it ).
    // A-Z0-9 - Case insensitive letters (with CASE_INSENSITIVE) or digits. Also "_" "%" "+" "-" symbols.
    // {2,6} - When matching, use between 2 and 6 preceding characters.
    public static boolean validate(String email) { // La register verifica email-ul
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email); // Returneaza true sau false
        return matcher.find();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called for its side effect, and the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);
    }

    /**
     * Maps each light theme to its night counterpart, and unknown ids fall back to NightMode. Call
     * it before setContentView.
     */
    public void darkModeStyle(int style) {
        switch (style) {
            case R.style.AppTheme:
                setTheme(R.style.NightMode);
                break;
            case R.style.BlueTheme:
                setTheme(R.style.NightModeBlue);
                break;
            case R.style.RedTheme1:
                setTheme(R.style.NightModeRedTheme1);
                break;
            case R.style.BrownTheme1:
                setTheme(R.style.NightModeBrownTheme1);
                break;
            case R.style.BlueTheme2:
                setTheme(R.style.NightModeBlueTheme2);
                break;
            case R.style.BlueTheme3:
                setTheme(R.style.NightModeBlueTheme3);
                break;
            case R.style.Orange:
                setTheme(R.style.NightModeOrange);
                break;
            case R.style.GreenTheme1:
                setTheme(R.style.NightModeGreenTheme1);
                break;
            case R.style.RedTheme2:
                setTheme(R.style.NightModeRedTheme2);
                break;
            case R.style.Pink2:
                setTheme(R.style.NightModePink2);
                break;
            case R.style.PinkTheme1:
                setTheme(R.style.NightModePinkTheme1);
                break;
            case R.style.BrownTheme2:
                setTheme(R.style.NightModeBrownTheme2);
                break;
            default:
                setTheme(R.style.NightMode);
                break;
        }
    }
}
