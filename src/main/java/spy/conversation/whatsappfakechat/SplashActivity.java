package spy.conversation.whatsappfakechat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class SplashActivity extends AppCompatActivity {
    Intent intent;
    SharedPreferences sharedPreferences;
    Thread t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sharedPreferences = getSharedPreferences("DATA", Context.MODE_PRIVATE);

        // Waits 3000 ms off the main thread, then routes. BuilderActivity is chosen when
        // "firstTime" is missing or true, otherwise MenuActivity. onDestroy cuts the wait short,
        // so a splash that is left or rebuilt (rotation) does not route.
        t = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    if(sharedPreferences.getBoolean("firstTime", true)){
                        intent = new Intent(SplashActivity.this, BuilderActivity.class);
                    }else {
                        intent = new Intent(SplashActivity.this, MenuActivity.class);
                    }

                    Log.v("menu", "splash here");
                    SplashActivity.this.startActivity(intent);
                    // Removes the splash so Back cannot return to it.
                    SplashActivity.this.finish();
                } catch (InterruptedException ex) {
                ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    @Override
    protected void onDestroy() {
        t.interrupt();
        super.onDestroy();
    }

}
