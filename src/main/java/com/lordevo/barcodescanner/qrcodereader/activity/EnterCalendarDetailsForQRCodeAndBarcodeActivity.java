/*
 * Collects an event's name, description, location, start and end, builds vCalendar text from them
 * and passes it, with a readable summary, to CreateQRCodeAndBarcodeActivity to be encoded as a QR
 * code or barcode. onCreate runs initVars, initViews and initListener in that order. In edit mode
 * it then refills the form from the stored History content. The Calendar fields calStart and
 * calEnd are the shared state: the pickers, the all-day checkbox and the done handler read or
 * write them, and the TextView labels only mirror them. TYPE tracks the chosen code kind and the
 * switcher toggles it.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

import it.auron.library.vevent.VEvent;
import it.auron.library.vevent.VEventParser;

import java.util.Calendar;
import java.util.Date;

public class EnterCalendarDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    /**
     * Holds TYPE_QR (0) or TYPE_BAR (1). It starts as QR, is set from the History code type in
     * edit mode, and is sent to the next screen as the "type" extra.
     */
    public int TYPE = 0;
    private final int TYPE_BAR = 1;
    private final int TYPE_QR = 0;
    /**
     * Both come from the launching intent. objHistory is only read when isEdit is true, so in
     * create mode it stays null and is forwarded as a null extra.
     */
    public boolean isEdit;
    public History objHistory;

    public EditText etEventName;
    public EditText etDescription;
    public EditText etLocation;
    public TextView tvStartTime;
    public TextView tvEndTime;
    public TextView tvStartDate;
    public TextView tvEndDate;
    public TimePickerDialog timePickerStart;
    public TimePickerDialog timePickerEnd;
    public DatePickerDialog datePickerStart;
    public DatePickerDialog datePickerEnd;
    private ImageView switcher;
    private CheckBox cbAllDayEvent;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCategoryName;
    private ImageView tvCategoryIcon;
    private ImageView ivDone;
    private Context mContext;
    private Activity mActivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_enter_calendar_details_for_qr_and_barcode);

        // The order matters. initListener attaches to views that initViews looks up, and
        // setPreviousData writes into those views and into the calendars after initViews has set
        // their defaults.
        initVars();
        initViews();
        initListener();

        if (isEdit) {
            setPreviousData();
        }

    }

    private void setPreviousData() {
        try {
            // Cuts from the start of BEGIN:VEVENT through the end of END:VEVENT, which is 10
            // characters long, hence the +10. If either marker is missing, indexOf returns -1 and
            // substring throws. The catch then leaves the default values from initViews in place.
            VEvent vEvent = VEventParser.parse(objHistory.content.substring(objHistory.content.indexOf("BEGIN:VEVENT"), objHistory.content.indexOf("END:VEVENT") + 10));
            // The summary holds the event name, as the done handler writes it.
            String eventName = vEvent.getSummary();
            etEventName.setText(eventName);

            String location = vEvent.getLocation();
            etLocation.setText(location);

            String description = vEvent.getDescription();
            etDescription.setText(description);


            // DTSTART text is turned into epoch millis and the labels are rebuilt in the same
            // formats initViews uses. MONTH is zero-based, hence the +1.
            calStart.setTimeInMillis(DateTimeUtils.getCalendarDateInMillis(vEvent.getDtStart()));
            tvStartDate.setText(calStart.get(Calendar.DAY_OF_MONTH) + "/" + (calStart.get(Calendar.MONTH) + 1) + "/" + (calStart.get(Calendar.YEAR)));
            tvStartTime.setText(calStart.get(Calendar.HOUR_OF_DAY) + ":" + calStart.get(Calendar.MINUTE));

            calEnd.setTimeInMillis(DateTimeUtils.getCalendarDateInMillis(vEvent.getDtEnd()));
            tvEndDate.setText(calEnd.get(Calendar.DAY_OF_MONTH) + "/" + (calEnd.get(Calendar.MONTH) + 1) + "/" + (calEnd.get(Calendar.YEAR)));
            tvEndTime.setText(calEnd.get(Calendar.HOUR_OF_DAY) + ":" + calEnd.get(Calendar.MINUTE));


        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try, so the title and switcher icon match TYPE even when parsing
        // fails. It is only reached in edit mode. In create mode the layout's own title and icon
        // stay until the switcher is tapped.
        switchQR_Barcode();
    }

    private void initVars() {

        mActivity = this;
        mContext = getApplicationContext();


        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            objHistory = (History) getIntent().getSerializableExtra("objHistory");

            AppLogger.getInstance().e("TYPE", objHistory.codeType);
            // Any code type other than Constants.QR_CODE is treated as a barcode.
            TYPE = objHistory.codeType.equals(Constants.QR_CODE) ? TYPE_QR : TYPE_BAR;

        }


        // The pickers are built with the construction time; each is moved to the date or time that
        // its label shows when it is opened.
        datePickerStart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tvStartDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + (year));

                // Only the date fields change, so the time of day already chosen for the start is
                // kept. The done handler reads calStart directly rather than the label.
                calStart.set(Calendar.YEAR, year);
                calStart.set(Calendar.MONTH, monthOfYear);
                calStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // When all-day is checked, moving the start date also moves the end to midnight of
                // the following day.
                changeAllDayEventData(year, monthOfYear, dayOfMonth);

            }
        }, calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH));

        // This changes only calEnd's date. Nothing here compares it against the start.
        datePickerEnd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tvEndDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + (year));

                calEnd.set(Calendar.YEAR, year);
                calEnd.set(Calendar.MONTH, monthOfYear);
                calEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            }
        }, calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH), calEnd.get(Calendar.DAY_OF_MONTH));

        // The last argument selects 24-hour mode. The label is not zero-padded: 9 hours 5 minutes
        // is shown as "9:5", which setPreviousData and initViews also produce.
        timePickerStart = new TimePickerDialog(EnterCalendarDetailsForQRCodeAndBarcodeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tvStartTime.setText(hourOfDay + ":" + minute);

                calStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calStart.set(Calendar.MINUTE, minute);
            }
        }, calStart.get(Calendar.HOUR_OF_DAY), calStart.get(Calendar.MINUTE), true);

        timePickerEnd = new TimePickerDialog(EnterCalendarDetailsForQRCodeAndBarcodeActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tvEndTime.setText(hourOfDay + ":" + minute);

                calEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calEnd.set(Calendar.MINUTE, minute);
            }
        }, calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE), true);
    }

    /**
     * Sets calEnd to the given day plus one, at midnight with seconds and millis cleared. It then
     * rewrites both end labels. The start picker and the checkbox listener are its only callers,
     * and both pass a date for calStart.
     */
    public void changeAllDayEventData(int year, int monthOfYear, int dayOfMonth) {
        try {
            if (cbAllDayEvent.isChecked()) {
                calEnd.set(Calendar.YEAR, year);
                calEnd.set(Calendar.MONTH, monthOfYear);
                calEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // add rather than set, so the month and year roll over. Day 31 of a 31-day month
                // becomes day 1 of the next month, and month index 11 rolls to index 0 of the next
                // year.
                calEnd.add(Calendar.DAY_OF_MONTH, 1);

                calEnd.set(Calendar.HOUR_OF_DAY, 0);
                calEnd.set(Calendar.MINUTE, 0);
                calEnd.set(Calendar.SECOND, 0);
                calEnd.set(Calendar.MILLISECOND, 0);

                tvEndDate.setText(calEnd.get(Calendar.DAY_OF_MONTH) + "/" + (calEnd.get(Calendar.MONTH) + 1) + "/" + (calEnd.get(Calendar.YEAR)));
                // A fixed, padded "00:00", whereas the other time writes would give "0:0" for
                // midnight.
                tvEndTime.setText("00:00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        etEventName = findViewById(R.id.etEventName);
        etDescription = findViewById(R.id.etDescription);
        etLocation = findViewById(R.id.etLocation);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvStartTime.setEnabled(true);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvStartDate.setEnabled(true);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvEndDate.setEnabled(true);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvEndTime.setEnabled(true);

        switcher = findViewById(R.id.switcher);
        ivBack = findViewById(R.id.ivBack);

        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(getIntent().getStringExtra("title"));

        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        // getExtras() must be non-null here. A missing "icon" key yields 0.
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));

        ivDone = findViewById(R.id.ivDone);

        cbAllDayEvent = findViewById(R.id.cbAllDayEvent);

        Resources res = getResources();
        float pixelDp = res.getDisplayMetrics().density;

        // Adds 10dp of left padding, converted to pixels and rounded by +0.5 and the cast. At
        // density 2.0 this is 20.5, so 20 pixels.
        cbAllDayEvent.setPadding((int) (cbAllDayEvent.getPaddingLeft() + (10 * pixelDp + 0.5f)), cbAllDayEvent.getPaddingTop(), cbAllDayEvent.getPaddingRight(), cbAllDayEvent.getPaddingBottom());


        // The default end is one hour after the start; the labels are written after that shift.
        calEnd.add(Calendar.HOUR_OF_DAY, 1);
        tvStartDate.setText(calStart.get(Calendar.DAY_OF_MONTH) + "/" + (calStart.get(Calendar.MONTH) + 1) + "/" + (calStart.get(Calendar.YEAR)));
        tvEndDate.setText(calEnd.get(Calendar.DAY_OF_MONTH) + "/" + (calEnd.get(Calendar.MONTH) + 1) + "/" + (calEnd.get(Calendar.YEAR)));


        tvStartTime.setText(calStart.get(Calendar.HOUR_OF_DAY) + ":" + calStart.get(Calendar.MINUTE));
        tvEndTime.setText(calEnd.get(Calendar.HOUR_OF_DAY) + ":" + calEnd.get(Calendar.MINUTE));
    }

    private void initListener() {

        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain toggle between the two kinds, followed by a refresh of the icon and
                // title.
                if (TYPE == TYPE_QR) {
                    TYPE = TYPE_BAR;
                } else {
                    TYPE = TYPE_QR;
                }
                switchQR_Barcode();
            }
        });


        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String dataForCalendarEncoding = "";
                    // The vCalendar text is only built when the title extra equals "Calendar". For
                    // any other title, final_content stays empty. A missing title throws here, the
                    // catch prints it, and nothing is launched.
                    if (getIntent().getStringExtra("title").equals("Calendar")) {
                        VEvent vEvent = new VEvent();
                        vEvent.setSummary(etEventName.getText().toString().trim());
                        vEvent.setDescription(etDescription.getText().toString().trim());
                        vEvent.setLocation(etLocation.getText().toString().trim());
                        Date startTime = calStart.getTime();
                        vEvent.setDtStart(DateTimeUtils.getCalendarDate(startTime));
                        Date endTime = calEnd.getTime();
                        vEvent.setDtEnd(DateTimeUtils.getCalendarDate(endTime));
                        // Parts are joined with spaces. setPreviousData relies only on the
                        // BEGIN:VEVENT and END:VEVENT markers to read this back.
                        dataForCalendarEncoding = "BEGIN:VCALENDAR " + "VERSION:2.0 " + "PRODID:" + etEventName.getText().toString().trim() + " " + vEvent.buildString() + " END:VCALENDAR";
                    }

                    // The human-readable summary comes from the label texts rather than the
                    // calendars, separated by <br/>. So the shown times use the unpadded label
                    // format.
                    String content = "Event Name: " + etEventName.getText().toString().trim() + "<br/>Start Time: " + tvStartDate.getText().toString().trim() + " " + tvStartTime.getText().toString().trim() + "<br/>End Time: " + tvEndDate.getText().toString().trim() + " " + tvEndTime.getText().toString().trim() + "<br/>Location: " + etLocation.getText().toString().trim() + "<br/>Description: " + etDescription.getText().toString().trim();
                    // Forwards what the next screen needs: both contents, title, code kind, icon,
                    // and the edit state with its History. The result comes back through
                    // activityResultLauncher.
                    activityResultLauncher.launch(new Intent(EnterCalendarDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class).putExtra("content", content).putExtra("final_content", dataForCalendarEncoding).putExtra("title", getIntent().getStringExtra("title")).putExtra("type", TYPE).putExtra("icon", getIntent().getExtras().getInt("icon")).putExtra("objHistory", objHistory).putExtra("isEdit", isEdit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cbAllDayEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Disabled labels do not react to taps, so the end cannot be picked while all-day
                // is checked. Unchecking re-enables them but keeps the midnight end that was set.
                if (b) {
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);

                    // Applies the all-day end straight away from the current start date, without
                    // waiting for the start picker to be used.
                    changeAllDayEventData(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH));

                } else {
                    tvEndDate.setEnabled(true);
                    tvEndTime.setEnabled(true);
                }
            }
        });


        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialogs were built with the construction time. Updating first makes each one
                // open on the calendar's current value, including values loaded by
                // setPreviousData.
                datePickerStart.updateDate(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH));
                datePickerStart.show();
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerStart.updateTime(calStart.get(Calendar.HOUR_OF_DAY), calStart.get(Calendar.MINUTE));
                timePickerStart.show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reasoning as the start date: the dialog is synced to calEnd, which the
                // all-day option may have moved.
                datePickerEnd.updateDate(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH), calEnd.get(Calendar.DAY_OF_MONTH));
                datePickerEnd.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerEnd.updateTime(calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE));
                timePickerEnd.show();
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed below, so any exception from closing
                // is printed instead of propagating.
                onBackPressed();
            }
        });
    }

    public void switchQR_Barcode() {
        // The switcher shows the icon of the other kind, the one a tap would switch to. The title
        // reflects both the current kind and whether this is an edit.
        if (TYPE == TYPE_QR) {
            switcher.setImageResource(R.drawable.ic_barcode_button);
            tvTitle.setText(isEdit ? "Edit QR" : "Create QR");
        } else {
            switcher.setImageResource(R.drawable.ic_qr_button);
            tvTitle.setText(isEdit ? "Edit Barcode" : "Create Barcode");
        }
    }

    /**
     * Field initializers run during construction, before onCreate. So both calendars hold the
     * construction moment, seconds and millis included, when initVars builds the pickers and
     * initViews adds the hour.
     */
    public Calendar calStart = Calendar.getInstance();
    public Calendar calEnd = Calendar.getInstance();

    /**
     * Registered as a field initializer, which meets the androidx rule that registration happens
     * before the activity is started. RESULT_OK closes this screen as well. Any other result
     * leaves the form open for further edits.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                onBackPressed();
            }
        }
    });

    @Override
    public void onBackPressed() {
        // Used by the back arrow and the result callback. Exceptions from the superclass are
        // printed and swallowed, so the activity simply stays open if closing fails.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
