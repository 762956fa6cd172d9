/*
 * Builds a mock chat screen inside shotLayout and saves it as a JPEG. The user adds text and
 * picture bubbles, edits the contact name, status and avatar, and sets a clock time. Each editing
 * panel (messages, media, user info) is a hidden overlay. Its button handler shows it, binds its
 * views and listeners, and its save or close button hides it again; saving either appends a bubble
 * view to layoutScroll or updates the header texts. Picture picks leave through pickImage and
 * return in onActivityResult, which loads the avatar directly or stores a resized bitmap in the
 * image field for the media panel. Capturing hides the controls, waits one second, copies the
 * layout's drawing cache, writes and scans the file, posts a notification and opens ShotActivity.
 */
package spy.conversation.whatsappfakechat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGrayImage;
import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGrayMsg;
import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGreenImage;
import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGreenMsg;
import spy.conversation.whatsappfakechat.adapters.SpinnerImageAdapter;
import spy.conversation.whatsappfakechat.objects.SpinnerItem;

/**
 * State is held in fields. Panel views are looked up again each time their panel opens, so fields
 * such as textMessage, toggleSwitch or textMediaTime stay null until that panel's button has been
 * pressed once.
 */
public class BuilderActivity extends AppCompatActivity {

    Context context;
    /**
     * shotLayout is the area copied into the saved picture. messagesLayout is the overlay panel
     * used to compose a text bubble.
     */
    RelativeLayout shotLayout, messagesLayout;
    EditText textMessage;
    TextView deviceTime, userNameText, statusText, textMessagesTime, textUserStatusTime, textMediaTime;
    ImageButton imageButtonMessages, imageButtonMedia, imageButtonSave, floatingCameraButton, floatingEditButton, closeUserInfoLayout;
    LinearLayout statusLayout, statusTimeLayout;
    ToggleSwitch toggleSwitch, toggleSwitchMedia;
    /**
     * listenerBlocker covers the screen during the tutorial, and listenerBlocker2 is shown while
     * the preview controls are up. Both only matter while visible.
     */
    LinearLayout layoutScroll, buttonsLayout, previewBar, floatingButtonsLayout,
            userInfoLayout, profileButtonLayout, backgroundLayout,
    listenerBlocker, backgroundMediaLayout, mediaLayout, statusMediaLayout, listenerBlocker2;
    Resources myResources;
    ImageView profileImage;
    /**
     * Last picture picked for a media bubble, already reduced by resizeBitmap. It is never
     * cleared, so later media saves reuse it until another pick replaces it.
     */
    Bitmap image;
    Button userChooseTimeButton, saveButtonMessages, saveButton, saveButtonMedia;
    /**
     * One dialog is shared by all time fields. onFakeHourClicked and each panel setup replace it
     * with a dialog that writes to their own TextView, and every panel's time listener shows
     * whatever dialog was built last.
     */
    TimePickerDialog timePicker;
    /**
     * Tick choices in the order sent, received, read. Spinner positions index straight into this
     * list when a green bubble is built.
     */
    ArrayList<SpinnerItem> items;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    NotificationManager notificationManager;
    BubbleGrayMsg exampleMessage;
    /**
     * Records the colour of the most recently added bubble, "gray" or "green". It starts as "none"
     * and, being static, keeps its value across instances of this activity.
     */
    public static String currentBubbleType="none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_builder);

        // Anonymous listeners use this field where `this` would refer to the listener itself.
        context=this;
        myResources=getResources();

        // The preferences are private to the app. The only key used here is "firstTime", which
        // onBackPressed sets to false when the tutorial is dismissed.
        sharedPreferences = getSharedPreferences("DATA", Context.MODE_PRIVATE);
        // Each getBoolean call reads the current stored value, so one editor created here serves
        // the whole activity.
        editor = sharedPreferences.edit();

        // Capture variables
        shotLayout = (RelativeLayout) findViewById(R.id.ShotLayout);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        previewBar = (LinearLayout) findViewById(R.id.previewBar);

        floatingCameraButton = (ImageButton) findViewById(R.id.floatingButtonCamera);
        floatingEditButton = (ImageButton) findViewById(R.id.floatingButtonEdit);
        floatingButtonsLayout= (LinearLayout) findViewById(R.id.floatingButtonsLayout);

        listenerBlocker2 = (LinearLayout) findViewById(R.id.listenerBlocker2);
        listenerBlocker = (LinearLayout) findViewById(R.id.listenerBlocker);
        // The empty listener makes the blocker consume taps, so nothing underneath reacts while it
        // is visible.
        listenerBlocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        userInfoLayout= (LinearLayout) findViewById(R.id.userInfoLayout);
        // The same empty-listener pattern stops taps on a panel's background from passing through
        // to the chat behind it. All three panels start hidden.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        userInfoLayout.setVisibility(View.GONE);

        messagesLayout= (RelativeLayout) findViewById(R.id.messagesLayout);
        messagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        messagesLayout.setVisibility(View.GONE);

        mediaLayout= (LinearLayout) findViewById(R.id.mediaLayout);
        mediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mediaLayout.setVisibility(View.GONE);

        closeUserInfoLayout = (ImageButton) findViewById(R.id.closeUserInfoButton);

        layoutScroll = (LinearLayout) findViewById(R.id.layoutScroll);
        userNameText = (TextView) findViewById(R.id.userName);
        statusText = (TextView) findViewById(R.id.userConnection);
        profileImage = (ImageView) findViewById(R.id.userImage);

        deviceTime = (TextView) findViewById(R.id.fakeDeviceHour);

        imageButtonMessages = (ImageButton) findViewById(R.id.imageButtonMessages);
        imageButtonMedia = (ImageButton) findViewById(R.id.imageButtonGallery);
        imageButtonSave = (ImageButton) findViewById(R.id.imageButtonSave);

        // Order matters: position 0 is sent, 1 received and 2 read, matching the spinner positions
        // used in the save handlers.
        items = new ArrayList<>();
        items.add(new SpinnerItem(myResources.getString(R.string.status_sended), R.drawable.tick1));
        items.add(new SpinnerItem(myResources.getString(R.string.status_received), R.drawable.tick2));
        items.add(new SpinnerItem(myResources.getString(R.string.status_readed), R.drawable.tick3));

        // Picked gallery pictures are read by file path in onActivityResult, which needs read
        // access. Runtime requests only exist from API 23, so older versions skip this.
        requestExternalStoragePermission();

        // A single example bubble is created once and reused whenever the tutorial is shown or
        // replayed.
        exampleMessage=new BubbleGrayMsg(context,"Example message","10:00");

        // The tutorial is skipped only when firstTime has already been stored as false and the
        // launch intent carries tutorial=false. Because && short-circuits, the extras are read
        // only after firstTime is found false. In every other case the example bubble is added and
        // a Tutorial starts.
        if(!sharedPreferences.getBoolean("firstTime", true) && !getIntent().getExtras().getBoolean("tutorial", false)){
            listenerBlocker.setVisibility(View.GONE);
        } else {
            layoutScroll.addView(exampleMessage);
            new Tutorial(this, listenerBlocker, exampleMessage);
        }

    }

    /**
     * Request code 9999 identifies this request. Nothing in this activity reacts to the user's
     * answer.
     */
    private void requestExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},9999);
            }
        }
    }


    /**
     * Opens at 10:10, in 12- or 24-hour mode following the device setting. The chosen time is
     * written zero-padded, so 9:05 becomes "09:05". Both branches read the values from the picker,
     * not from the hour and minute parameters.
     */
    public void onFakeHourClicked(View view){
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    deviceTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                } else {
                    deviceTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                }
            }
        },10,10, DateFormat.is24HourFormat(this));

        timePicker.show();

    }

    /**
     * Offers to replay the tutorial. Accepting throws away the conversation built so far.
     */
    public void onTelephoneClicked(View v){
        AlertDialog.Builder builderPre;
        builderPre = new AlertDialog.Builder(this,R.style.AppTheme_Dark_Dialog);
        builderPre.setTitle(myResources.getString(R.string.alert_tuto_title));
        builderPre.setIcon(R.drawable.bubble_me);
        builderPre.setMessage(myResources.getString(R.string.alert_tuto_text));
        builderPre.setPositiveButton(myResources.getString(R.string.alert_tuto_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Every bubble added so far is removed. The example bubble is then
                        // re-added and made visible again, since ending the tutorial through
                        // onBackPressed leaves it GONE.
                        layoutScroll.removeAllViews();
                        layoutScroll.addView(exampleMessage);
                        exampleMessage.setVisibility(View.VISIBLE);
                        listenerBlocker.setVisibility(View.VISIBLE);
                        new Tutorial(BuilderActivity.this, listenerBlocker, exampleMessage);
                        dialog.cancel();
                    }
                });
        builderPre.setNegativeButton(myResources.getString(R.string.alert_tuto_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builderPre.create();
        alert.show();


    }

    /**
     * Opens the text-bubble panel. Views are looked up and listeners attached on every opening,
     * and each new listener replaces the one set on the previous opening.
     */
    public void buttonMessagesClicked(View view) {

        messagesLayout.setVisibility(View.VISIBLE);

        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        statusLayout = (LinearLayout) findViewById(R.id.statusLayout);
        textMessage = (EditText) findViewById(R.id.editTextMessage);

        textMessagesTime= (TextView) findViewById(R.id.textViewMessageTime);

        toggleSwitch = (ToggleSwitch) findViewById(R.id.selectorMessages);
        toggleSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                Log.v("switchListener", "pos: " + position + " checked: " + isChecked);
                // Only the checked event is acted on. Position 1 selects the green style, with the
                // bubble2 background and the tick selector shown; any other position selects the
                // gray style and hides the ticks.
                if (isChecked) {
                    if(position==1) {
                        // The getDrawable overload taking a Theme exists only from API 21, so
                        // older versions use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bubble2, getTheme()));
                        } else {
                            backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bubble2));
                        }
                        statusLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bubble, getTheme()));
                        } else {
                            backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bubble));
                        }
                        statusLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        final Spinner spinner = (Spinner) findViewById(R.id.spinnerCheck);

        SpinnerImageAdapter adapter = new SpinnerImageAdapter(this, items);
        spinner.setAdapter(adapter);

        // Replaces the shared dialog so the time chosen from this panel lands in textMessagesTime.
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textMessagesTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                } else {
                    textMessagesTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                }
            }
        },10,10, DateFormat.is24HourFormat(this));

        findViewById(R.id.layoutMessagesTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });

        findViewById(R.id.closeMessagesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messagesLayout.setVisibility(View.GONE);
                // Hides the soft keyboard using the tapped button's window token, in case the
                // message field had focus.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        saveButtonMessages = (Button) findViewById(R.id.saveButtonMessages);
        saveButtonMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch position is read again at save time instead of being taken from the
                // listener. For example, position 1 with spinner position 2 adds a green bubble
                // showing the tick3 image.
                togglePosition = toggleSwitch.getCheckedTogglePosition();
                if (togglePosition == 0) {
                    // Text and time are used exactly as they stand, so an empty message still
                    // produces a bubble.
                    layoutScroll.addView(new BubbleGrayMsg(context, textMessage.getText().toString(),textMessagesTime.getText().toString()));
                    currentBubbleType="gray";
                } else {
                    layoutScroll.addView(new BubbleGreenMsg(context, textMessage.getText().toString(), textMessagesTime.getText().toString(), items.get(spinner.getSelectedItemPosition()).getImage()));
                    currentBubbleType="green";
                }

                messagesLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

    }

    /**
     * Back leaves the activity unless a tutorial showcase is active. While a showcase is active,
     * back ends the tutorial instead.
     */
    @Override
    public void onBackPressed() {
        // Back is consumed only while a showcase exists and is active. Otherwise the activity
        // handles back as usual.
        if(Tutorial.currentShowCase!=null && Tutorial.isShowCaseActive) {
            // The listener is cleared before hide, so hiding this showcase is not reported to the
            // tutorial's event listener.
            Tutorial.currentShowCase.setOnShowcaseEventListener(null);
            Tutorial.currentShowCase.hide();
            listenerBlocker.setVisibility(View.GONE);
            // commit writes synchronously, so the next onCreate reads firstTime as false and skips
            // the tutorial.
            editor.putBoolean("firstTime", false).commit();
            exampleMessage.setVisibility(View.GONE);
            Tutorial.isShowCaseActive = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Folder and file of the latest capture, set by savePhoto.
     */
    File imageFileName=null;
    File imageFileFolder=null;
    /**
     * Path of the last picture picked for a bubble. It is only stored here.
     */
    String imagePath;

    /**
     * These two request codes let onActivityResult tell an avatar pick from a bubble pick.
     */
    final int PICK_PHOTO_FOR_AVATAR = 23456;
    final int PICK_PHOTO_FOR_BUBBLE = 12345;
    int togglePosition;
    int togglePositionMedia;

    /**
     * Opens the picture-bubble panel. It mirrors buttonMessagesClicked, but the bubble content
     * comes from the image field, filled by an earlier pick.
     */
    public void buttonMediaClicked(View view) {

        mediaLayout.setVisibility(View.VISIBLE);

        textMediaTime = (TextView) findViewById(R.id.textViewMediaTime);
        toggleSwitchMedia = (ToggleSwitch) findViewById(R.id.selectorMedia);
        backgroundMediaLayout = (LinearLayout) findViewById(R.id.backgroundMediaLayout);
        statusMediaLayout = (LinearLayout) findViewById(R.id.statusMediaLayout);

        // Position 1 gives the green style with ticks shown, and any other checked position gives
        // the gray style. This is the same logic as the message switch, applied to the media
        // panel's views.
        toggleSwitchMedia.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                Log.v("switchListener", "pos: " + position + " checked: " + isChecked);
                if (isChecked) {
                    if(position==1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            backgroundMediaLayout.setBackground(getResources().getDrawable(R.drawable.bubble2, getTheme()));
                        } else {
                            backgroundMediaLayout.setBackground(getResources().getDrawable(R.drawable.bubble2));
                        }
                        statusMediaLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            backgroundMediaLayout.setBackground(getResources().getDrawable(R.drawable.bubble, getTheme()));
                        } else {
                            backgroundMediaLayout.setBackground(getResources().getDrawable(R.drawable.bubble));
                        }
                        statusMediaLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        final Spinner spinnerMedia = (Spinner) findViewById(R.id.spinnerMediaCheck);

        SpinnerImageAdapter adapter = new SpinnerImageAdapter(this, items);
        spinnerMedia.setAdapter(adapter);

        // Replaces the shared dialog so this panel's time choice lands in textMediaTime.
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textMediaTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                } else {
                    textMediaTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                }
            }
        },10,10, DateFormat.is24HourFormat(this));

        findViewById(R.id.buttonChooseTimeImageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });

        findViewById(R.id.buttonChooseImageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result arrives in onActivityResult under PICK_PHOTO_FOR_BUBBLE, which sets
                // image.
                pickImage(PICK_PHOTO_FOR_BUBBLE);
            }
        });

        findViewById(R.id.closeMediaButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        saveButtonMedia = (Button) findViewById(R.id.saveButtonMedia);
        saveButtonMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePositionMedia = toggleSwitchMedia.getCheckedTogglePosition();

                // With no picture picked yet, only a toast is shown. The panel still closes below,
                // either way.
                if (image != null) {
                    if (togglePositionMedia == 0) {
                        layoutScroll.addView(new BubbleGrayImage(context, image, textMediaTime.getText().toString()));
                        currentBubbleType="gray";
                    } else {
                        // The green picture bubble takes its tick drawable from items, indexed by
                        // the media spinner's position.
                        layoutScroll.addView(new BubbleGreenImage(context, image, textMediaTime.getText().toString(), items.get(spinnerMedia.getSelectedItemPosition()).getImage()));
                        currentBubbleType="green";
                    }
                } else {
                    Toast.makeText(getApplicationContext(), myResources.getString(R.string.toast_image_first), Toast.LENGTH_SHORT).show();
                }

                mediaLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        });

    }

    /**
     * Enters preview mode: the editing bars are hidden, listenerBlocker2 is shown and the floating
     * camera and edit buttons appear.
     */
    public void buttonSaveClicked(View view) {

        buttonsLayout.setVisibility(View.GONE);
        listenerBlocker2.setVisibility(View.VISIBLE);
        floatingButtonsLayout.setVisibility(View.VISIBLE);
        previewBar.setVisibility(View.GONE);

        floatingCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating buttons are hidden first, and the capture runs 1000 ms later so the
                // layout has been redrawn without them.
                floatingButtonsLayout.setVisibility(View.GONE);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on a background thread, and views may only be touched on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shotLayout.setDrawingCacheEnabled(true);
                                shotLayout.buildDrawingCache();

                                // The cache bitmap is copied because destroyDrawingCache follows.
                                // The RGB_565 copy has no alpha channel and uses two bytes per
                                // pixel.
                                Bitmap bitmap = shotLayout.getDrawingCache().copy(Bitmap.Config.RGB_565, false);

                                shotLayout.destroyDrawingCache();
                                // savePhoto recycles the bitmap it is given, so the copy must not
                                // be used after this call.
                                savePhoto(bitmap);

                                // Editing mode is restored right after the save attempt, whether
                                // or not the file was written.
                                buttonsLayout.setVisibility(View.VISIBLE);
                                previewBar.setVisibility(View.VISIBLE);
                                listenerBlocker2.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 1000);
            }
        });

        // Leaves preview mode without capturing anything.
        floatingEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingButtonsLayout.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                previewBar.setVisibility(View.VISIBLE);
                listenerBlocker2.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Starts a fresh conversation by relaunching this activity with tutorial=false and finishing
     * the current one. The tutorial then appears only if firstTime is still unset.
     */
    public void buttonMenuClicked(View view) {

        AlertDialog.Builder builderPre;
        builderPre = new AlertDialog.Builder(context,R.style.AppTheme_Dark_Dialog);
        builderPre.setTitle(myResources.getString(R.string.alert_new_title));
        builderPre.setIcon(R.drawable.bubble_me);
        builderPre.setMessage(myResources.getString(R.string.alert_new_text));
        builderPre.setPositiveButton(myResources.getString(R.string.alert_new_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(BuilderActivity.this,BuilderActivity.class);
                        i.putExtra("tutorial",false);
                        startActivity(i);
                        finish();
                    }
                });
        builderPre.setNegativeButton(myResources.getString(R.string.alert_new_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builderPre.create();
        alert.show();

    }

    /**
     * Shows the contact editor. The close listener is attached again on every request.
     */
    public void onUserInfoRequested(View v) {

        showUserInfoLayout();

        closeUserInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfoLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });


    }


    /**
     * Writes the bitmap as a JPEG into a folder at the root of external storage, registers it with
     * the media scanner and posts a notification that opens it. It then starts ShotActivity with
     * the file path. mkdir's result is ignored, so an existing folder is simply reused.
     */
    public void savePhoto(Bitmap bmp) {
        imageFileFolder = new File(Environment.getExternalStorageDirectory(), "WhatsFake");
        imageFileFolder.mkdir();
        Calendar c=Calendar.getInstance();
        // Each field is appended as two-digit decimal with no separators. Calendar.MONTH counts
        // from 0.
        String date =fromInt(c.get(Calendar.MONTH))+
                fromInt(c.get(Calendar.DAY_OF_MONTH))+
                fromInt(c.get(Calendar.YEAR))+
                fromInt(c.get(Calendar.HOUR_OF_DAY))+
                fromInt(c.get(Calendar.MINUTE))+
                fromInt(c.get(Calendar.SECOND));

        imageFileName = new File(imageFileFolder, date + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFileName);
            // JPEG at quality 75. The stream is flushed and closed before scanning, so the scanner
            // sees the complete file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.flush();
            out.close();

            // Scanning runs asynchronously through scanPhoto. This method does not wait for it.
            scanPhoto(imageFileName.toString());

            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setBigContentTitle(myResources.getString(R.string.notification_title));
            notiStyle.bigPicture(bmp);

            // Tapping the notification opens the saved file in an app that handles image views.
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(imageFileName), "image/*");

            // Request code 0 with no flags. A later capture yields a PendingIntent matching this
            // one, since intents differing only in data still match.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            intent,
                            0
                    );

            Notification myNotification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.bubble_me)
                    .setAutoCancel(true)
                    .setLargeIcon(bmp)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(myResources.getString(R.string.notification_title))
                    .setContentText(myResources.getString(R.string.notification_text))
                    .setStyle(notiStyle)
                    .build();

            myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Id 0 is reused, so each new capture replaces the previous notification rather than
            // adding another.
            notificationManager.notify(0, myNotification);

            bmp.recycle();

            // ShotActivity receives the path as two extras: "image" from toString and "imageAbs"
            // from getAbsolutePath.
            Intent i = new Intent(this, ShotActivity.class);
            i.putExtra("image",imageFileName.toString());
            i.putExtra("imageAbs",imageFileName.getAbsolutePath());

            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the contact editor each time it is shown. The status list comes from R.array.status,
     * and position 2 is treated as the "last seen" entry that needs a time.
     */
    public void showUserInfoLayout() {

        userInfoLayout.setVisibility(View.VISIBLE);

        statusTimeLayout = (LinearLayout) findViewById(R.id.statusTimeLayout);
        textUserStatusTime = (TextView) findViewById(R.id.textUserStatusTime);
        profileButtonLayout =(LinearLayout) findViewById(R.id.buttonPictureLayout);
        saveButton = (Button) findViewById(R.id.saveButton);
        final EditText editName = (EditText) findViewById(R.id.editTextName);
        final Spinner spinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.status, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerStatus.setAdapter(adapter);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The time row is shown only for position 2. Saving below applies the same test.
                if(position==2){
                    statusTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    statusTimeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Replaces the shared dialog so a time picked here lands in textUserStatusTime.
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textUserStatusTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                } else {
                    textUserStatusTime.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                }
            }
        },10,10, DateFormat.is24HourFormat(this));

        textUserStatusTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });


        profileButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is handled in onActivityResult under PICK_PHOTO_FOR_AVATAR, which
                // loads the picture straight into profileImage.
                pickImage(PICK_PHOTO_FOR_AVATAR);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is applied only if it differs from the touch_set placeholder text.
                // Leaving the placeholder keeps the current header name.
                if(!editName.getText().toString().equals(myResources.getString(R.string.touch_set))) {
                    userNameText.setText(editName.getText());
                }
                if(spinnerStatus.getSelectedItemPosition()==2){
                    // For position 2, the header reads the last_seen string, a space and the
                    // chosen time, for example "<last_seen> 10:10". Any other position shows the
                    // entry's own text.
                    statusText.setText(myResources.getString(R.string.last_seen)+" "+textUserStatusTime.getText());
                } else {
                    statusText.setText(spinnerStatus.getSelectedItem().toString());
                }
                userInfoLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }

    /**
     * Decimal padded to at least two digits, so 7 gives "07" and captures at 1:11 and 11:01 get
     * different file names.
     */
    public String fromInt(int val) {
        // Inputs of 10 or more, and negative values, get no padding.
        return (val < 10 ? "0" : "") + val;
    }

    /**
     * The connection is kept in a field so its own callbacks can reach it. Each call to scanPhoto
     * replaces it.
     */
    private MediaScannerConnection msConn;

    /**
     * Connecting is asynchronous: the file is scanned once the connection is up, and the
     * connection is closed when the scan reports completion.
     */
    public void scanPhoto(final String imageFileName) {
        Log.d("scanPhoto", "scanPhoto");
        msConn = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                msConn.scanFile(imageFileName, null);
                Log.d("scanPhoto", "connected");
            }

            public void onScanCompleted(String path, Uri uri) {
                msConn.disconnect();
                Log.d("scanPhoto", "completed");
            }
        });
        msConn.connect();
    }

    /**
     * Opens the gallery picker for external images. The code is returned unchanged to
     * onActivityResult so the result can be routed.
     */
    public void pickImage(int code) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, code);
    }

    /**
     * Handles both pick flows, keyed on request code. Cancelled picks and other codes change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == RESULT_OK) {
            if (data != null) {
                // Get the url from data
                Uri selectedImage = data.getData();

                // The DATA column yields a file-system path. Both branches use it to read the
                // picked picture from disk.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                // No cursor, no row or no path leaves the avatar as it is.
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    String filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;

                    cursor.close();

                    if (filePath != null) {
                        // Picasso loads the file asynchronously, scaling it to fill the avatar
                        // view and cropping the overflow.
                        Picasso.with(context).load(new File(filePath)).fit().centerCrop().into(profileImage);
                    }
                }
            }
        } else if (requestCode == PICK_PHOTO_FOR_BUBBLE && resultCode == RESULT_OK) {

            // This branch reads data without the null check used in the avatar branch.
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            // A null cursor means the Uri could not be resolved. Like a path that decodes to no
            // picture, it only gets a toast, and image keeps its previous value.
            Bitmap picked = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                // With no first row the path is null. decodeFile then yields null, which leads to
                // the failure toast below.
                String filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;

                cursor.close();

                // imagePath is overwritten even when the pick yields no row, and then holds null.
                imagePath = filePath;

                // The full image is decoded first and then reduced below.
                picked = BitmapFactory.decodeFile(filePath);
            }
            if (picked != null) {
                // resizeBitmap requires a non-null bitmap.
                image = resizeBitmap(picked);

                Toast.makeText(getApplicationContext(), myResources.getString(R.string.toast_image_selected), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Device no compatible", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Recursively shrinks a bitmap until neither side exceeds 3000 px. Each step scales both sides
     * by 0.9 and truncates, without filtering. For example, 4000x2000 becomes 3600x1800, then
     * 3240x1620, then 2916x1458, and stops there. A bitmap already within the limit is returned as
     * the same object.
     */
    public Bitmap resizeBitmap(Bitmap bitmap) {

        // Shrink by 10% steps until both sides are at most 3000 px
        if (bitmap.getHeight() > 3000 || bitmap.getWidth() > 3000) {
            int width = (int) (bitmap.getWidth() * 0.9);
            int height = (int) (bitmap.getHeight() * 0.9);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            bitmap = resizeBitmap(resizedBitmap);
        }


        return bitmap;
    }

    public void blocker2(View v) {
    }

    /**
     * Only shows a toast.
     */
    public void fakeEditTextClicked(View v) {
        Toast.makeText(BuilderActivity.this, myResources.getString(R.string.toast_fake_edit), Toast.LENGTH_LONG).show();
    }

    /**
     * Confirms leaving, then opens MenuActivity and finishes this activity. The current
     * conversation is discarded.
     */
    public void fakeBackButtonClicked(View view) {

        AlertDialog.Builder builderPre;
        builderPre = new AlertDialog.Builder(context,R.style.AppTheme_Dark_Dialog);
        builderPre.setTitle(myResources.getString(R.string.alert_back_title));
        builderPre.setIcon(R.drawable.bubble_me);
        builderPre.setMessage(myResources.getString(R.string.alert_back_text));
        builderPre.setPositiveButton(myResources.getString(R.string.alert_back_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(BuilderActivity.this,MenuActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
        builderPre.setNegativeButton(myResources.getString(R.string.alert_back_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builderPre.create();
        alert.show();

    }
}
