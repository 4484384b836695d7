/*
 * Lets the user choose how a scheduled item repeats and returns that choice to the caller.
 * onCreate reads the start time, repeat type and previous value from the launching intent, and the
 * type spinner then drives showRepeatOptions. That method shows either a grid of checkable hours,
 * weekdays, month days or months, or a counter of days between runs. Confirming turns the choice
 * into a minute-hour-day-month-weekday expression, and the result carries the type plus the
 * checked values or the day count. Holding plus or minus shows a popup counter while the handler
 * steps repeatCount and refreshes the next-run summary.
 */
package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.CronExpression;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.HcDatetimeSelector;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.util.StringUtils2;

import java.util.Date;

public class HcTimingScheduleRepeats extends TopBarActivity2 {
    
    private String selectedRepeats;
    private String repeatsValue;
    /**
     * Start time in epoch milliseconds from the seted_time extra; 0 or less makes confirm cancel
     * instead of returning a result.
     */
    private long settedTime=0;
    /**
     * Repeat type code: 0 picks hours of the day, 1 weekdays, 2 month days, 3 months, 4 every N
     * days; buildCronExpression and showRepeatOptions both switch on it.
     */
    int repeatsType=0;
    private Spinner repeatTypeSpinner;
    private View setEndTimeButton;
    private GridView repeatOnGrid;
    private RepeatsAdapter repeatAdapter;
    private TextView repeatSummaryView;
    private ImageButton addButton;
    ImageButton minusButton;
    Button counterButton;
    /**
     * Day interval for type 4; it starts at 5, and the handler only steps it within 1 to 80.
     */
    int repeatCount=5;
    View everyLayout;
    /**
     * Created on a press of plus or minus when absent and set back to null on release, so each
     * hold builds a new popup and counter view.
     */
    PopupWindow popupWindow=null;
    TextView popupCounter=null;
    RepeatTicker autoRepeatTask=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContentViewHelper.setContentView(R.layout.schedule_repeatselect, this);
        prepareLayout();
        setTopBarTitleRes(R.string.set_repeat_title);
        Intent intent=getIntent();
        settedTime=intent.getLongExtra("seted_time", 0);
        repeatsType=intent.getIntExtra("repeats_type", 0);
        repeatsValue=intent.getStringExtra("repeats");
        // Parsed before the counter button is filled so the button shows the incoming interval.
        repeatCount=ScheduleManager.parseIntervalDays(repeatsValue);
        everyLayout=findViewById(R.id.everyLL);
        minusButton=(ImageButton)findViewById(R.id.minusButton);
        addButton=(ImageButton)findViewById(R.id.addButton);
        
        counterButton=(Button)findViewById(R.id.counterButton);
        counterButton.setTextColor(Color.BLACK);
        counterButton.setText(String.valueOf(repeatCount));
        
        // Touch listeners let a press start auto-stepping and a release stop it; long clicks are
        // turned off on both buttons.
        addButton.setOnTouchListener(touchListener);
        addButton.setLongClickable(false);
        minusButton.setOnTouchListener(touchListener);
        minusButton.setLongClickable(false);
        
        counterButton.setText(String.valueOf(repeatCount));
        
        repeatSummaryView=(TextView)findViewById(R.id.repeatSummary);
        repeatSummaryView.setVisibility(View.GONE);
        // Runs before the spinner is set up because it needs only the intent values; the summary
        // view is hidden at this point.
        initSummary();
        repeatOnGrid=(GridView)findViewById(R.id.repeatOnGV);
        // everyLayout, counterButton and repeatOnGrid are looked up before the spinner because its
        // selection listener calls showRepeatOptions, which uses them.
        repeatTypeSpinner=(Spinner)findViewById(R.id.repeatTypes);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.categories_list_item, getResources().getStringArray(R.array.str_timing_repeat_type_entries));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
        repeatTypeSpinner.setAdapter(adapter);
        repeatTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                repeatsType=position;
                // Spinner position 2 stands for the every-N-days type (4)
                if(position==2){
                    repeatsType=position+2;
                }else{
                    // Positions 0 and 1 give weekly (1) and monthly (2).
                    repeatsType=position+1;
                }
                showRepeatOptions(repeatsType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reverses the listener's mapping: type 4 selects position 2, and other types select type
        // minus 1, e.g. weekly (1) selects position 0.
        if(repeatsType==4){
        	repeatTypeSpinner.setSelection(2);
        }else{
        	repeatTypeSpinner.setSelection(repeatsType-1);
        }
        
        setEndTimeButton=findViewById(R.id.setEndTimeBtn);
        setEndTimeButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openEndTimePicker();
            }
        });
        Button button1 = (Button) findViewById(R.id.confirm);
        button1
                .setBackgroundDrawable(getDrawable("btn3_bg"));
        button1.setTextColor(getSkinColor("activity_btn3_text_color"));
        button1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                saveAndFinish();
                
            }
        });
        
        
        Button button2 = (Button) findViewById(R.id.cancel);
        button2
                .setBackgroundDrawable(getDrawable("btn3_bg"));
        button2.setTextColor(getSkinColor("activity_btn3_text_color"));
        button2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
                
            }
        });
        setViewSkin();
    }

    

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        findViewById(R.id.button_bar).setBackgroundDrawable(getDrawable("foot_bg"));
        // Padding values are raw pixels, not dp.
        findViewById(R.id.button_bar).setPadding(20,8,20,8);
        
    }



    /**
     * Returns selectedRepeats, which buildCronExpression sets as a side effect to the checked
     * values or the day count, not the expression itself. When nothing is checked, a toast is
     * shown and the screen stays open.
     */
    final void saveAndFinish(){
        if(settedTime<=0){
            setResult(RESULT_CANCELED);
            finish();
        }else{
            // Called only for its side effect on selectedRepeats; the returned expression is
            // discarded here.
            buildCronExpression();
            if(StringUtils2.isEmpty(selectedRepeats)){
                Toast.makeText(this, getString(R.string.timing_setting_schedule_not_select_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data=new Intent();
            data.putExtra("selected_repeats_type", repeatsType);
            data.putExtra("selected_repeats", selectedRepeats);
            setResult(RESULT_OK, data);
            finish();
        }
    }
    // Builds a cron-style expression (minute hour day month weekday) for the selected repeat type
    private String buildCronExpression(){
    	 StringBuilder sb =new StringBuilder();
         // Hour, minute and day of month come from the start time in the device's default time
         // zone.
         Date date=new Date(settedTime);
         int hour=date.getHours();
         int minute=date.getMinutes();
         int day=date.getDate();
        switch(repeatsType) {
            // Type 0 puts the checked hours in the hour field and leaves the other fields open,
            // e.g. 30 8,20 * * *.
            case 0:
                selectedRepeats=getSelectedItems();
                sb.append(minute);
                sb.append(" ");
                // With nothing checked the field becomes *, but selectedRepeats stays null, so
                // saveAndFinish still rejects the choice.
                sb.append(selectedRepeats==null?"*":selectedRepeats);
                sb.append(" * * *");
                break;
            case 2:
                selectedRepeats=getSelectedItems();
                sb.append(minute);
                sb.append(" ");
                sb.append(hour);
                sb.append(" ");
                sb.append(selectedRepeats==null?"*":selectedRepeats);
                sb.append(" * *");
                break;
            case 1:
                selectedRepeats=getSelectedItems();
                sb.append(minute);
                sb.append(" ");
                sb.append(hour);
                sb.append(" * * ");
                sb.append(selectedRepeats==null?"*":selectedRepeats);
                break;
            case 3:
                selectedRepeats=getSelectedItems();
                sb.append(minute);
                sb.append(" ");
                sb.append(hour);
                sb.append(" ");
                sb.append(day);
                sb.append(" ");
                sb.append(selectedRepeats==null?"*":selectedRepeats);
                sb.append(" *");
                break;
            case 4:
                sb.append(minute);
                sb.append(" ");
                sb.append(hour);
                sb.append(" ");
                sb.append("*/"+repeatCount);
                sb.append(" * *");
                // For type 4 selectedRepeats holds only the count, e.g. 5, and no grid is read.
                selectedRepeats=""+repeatCount;
                break;
            // Any other type leaves selectedRepeats unchanged and returns an empty string.
            default:
                break;
        }
        return sb.toString();
    }
    
    /**
     * Joins the values of checked cells with commas in grid order, e.g. checked indices 1 and 3 of
     * the weekday values give 1,3; returns null when none is checked.
     */
    private String getSelectedItems(){
        StringBuilder sb=new StringBuilder();
        boolean exist=false;
        for(int i=0;i<repeatAdapter.checked.length;i++){
            if(repeatAdapter.checked[i]){
                exist=true;
                sb.append(repeatAdapter.values[i]);
                sb.append(",");
            }
        }
        // The trailing comma is removed only when at least one value was appended, so an empty
        // builder is never trimmed.
        return exist?sb.deleteCharAt(sb.length()-1).toString():null;
    }
    
    /**
     * Rebuilds the expression from the current state and shows its next run time by replacing the
     * first %d in the summary template with a formatted date. The local variable shadows the field
     * and holds the full expression.
     */
    final void updateSummary(){
    	String selectedRepeats=buildCronExpression();
    	CronExpression expression=new CronExpression(selectedRepeats);
    	String str_nextrun_message=getResources()
                .getString(R.string.schedule_summary_date_message);
    	String messageText;
    	if(repeatsType==4){
    		// Every-N-days timing is computed by ScheduleManager from the start time and interval
    		// rather than by CronExpression.
    		long nextRun=ScheduleManager.computeNextRunTime(settedTime, repeatCount);
    		messageText=str_nextrun_message
            .replaceFirst(
                    "%d",
                    ComposeLauncher.formatDate(this.getApplicationContext(),
                            nextRun, true, true, false));
    	}else{
    		messageText=str_nextrun_message
            .replaceFirst(
                    "%d",
                    ComposeLauncher.formatDate(this.getApplicationContext(),
                            expression.getNextTimeMillis(), true, true, false));
    	}
        
        repeatSummaryView.setText(messageText);
    }
    /**
     * Builds the same summary as updateSummary but from the incoming repeatsValue, so it reflects
     * the stored schedule before any edits; it is skipped when that value is null or empty.
     */
    private void initSummary(){
     if(!TextUtils.isEmpty(repeatsValue)){
         String messageText;
         if(repeatsType==4){
             long nextRun=ScheduleManager.computeNextRunTime(settedTime, repeatCount);
             messageText=getResources()
                     .getString(R.string.schedule_summary_date_message)
                     .replaceFirst(
                             "%d",
                             ComposeLauncher.formatDate(this.getApplicationContext(),
                                     nextRun, true, true, false));
         }else
         {
             CronExpression expression=new CronExpression(repeatsValue);
             messageText=getResources()
                     .getString(R.string.schedule_summary_date_message)
                     .replaceFirst(
                             "%d",
                             ComposeLauncher.formatDate(this.getApplicationContext(),
                                     expression.getNextTimeMillis(), true, true, false));
         }
         repeatSummaryView.setText(messageText);
     }
 }
    
    /**
     * Each grid type builds a fresh RepeatsAdapter whose checks are reapplied from the incoming
     * repeatsValue, so switching type drops checks made in the previous grid. Value arrays line up
     * with the label arrays: hours 0 to 23, weekdays 0 to 6, month days 1 to 31, months 1 to 12.
     */
    final void showRepeatOptions(int type){
        switch (type) {
            case 0:
                everyLayout.setVisibility(View.GONE);
                repeatOnGrid.setVisibility(View.VISIBLE);
                repeatAdapter = new RepeatsAdapter(this,this,
                        getResources().getStringArray(R.array.str_repeat_daily_hour_entries),
                        new int[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23},
                        new boolean[] {false,false,false,false,false,false,false,
                                    false,false,false,false,false,false,false,
                                    false,false,false,false,false,false,false,
                                    false,false,false});
                repeatAdapter.applyCronExpression(repeatsValue);
                repeatOnGrid.setAdapter(repeatAdapter);
                break;
            case 1:
                everyLayout.setVisibility(View.GONE);
                repeatOnGrid.setVisibility(View.VISIBLE);
                repeatAdapter = new RepeatsAdapter(this,this,
                        getResources().getStringArray(R.array.str_repeat_weekly_day_entries),
                        new int[] {0,1,2,3,4,5,6},
                        new boolean[] {false,false,false,false,false,false,false});
                repeatAdapter.applyCronExpression(repeatsValue);
                repeatOnGrid.setAdapter(repeatAdapter);
                break;
            case 2:
                everyLayout.setVisibility(View.GONE);
                repeatOnGrid.setVisibility(View.VISIBLE);
                repeatAdapter = new RepeatsAdapter(this,this,
                        getResources().getStringArray(R.array.str_repeat_monthly_day_entries),
                        new int[] {1,2,3,4,5,6,7,8,9,10,11,12,
                                13,14,15,16,17,18,19,20,21,22,23,24,
                                25,26,27,28,29,30,31},
                        new boolean[] {false,false,false,false,false,false,false,
                                false,false,false,false,false,false,false,
                                false,false,false,false,false,false,false,
                                false,false,false,false,false,false,false,
                                false,false,false});
                repeatAdapter.applyCronExpression(repeatsValue);
                repeatOnGrid.setAdapter(repeatAdapter);
                break;
            case 3:
                everyLayout.setVisibility(View.GONE);
                repeatOnGrid.setVisibility(View.VISIBLE);
                repeatAdapter = new RepeatsAdapter(this,this,
                        getResources().getStringArray(R.array.str_repeat_yearly_month_entries),
                        new int[] {1,2,3,4,5,6,7,8,9,10,11,12},
                        new boolean[] {false,false,false,false,false,false,false,false,false,false,false,false});
                repeatAdapter.applyCronExpression(repeatsValue);
                repeatOnGrid.setAdapter(repeatAdapter);
                break;
            case 4:
                repeatOnGrid.setVisibility(View.GONE);
                everyLayout.setVisibility(View.VISIBLE);
                // The interval is re-read from the incoming value on each switch to this type, and
                // 0 falls back to 5.
                repeatCount=ScheduleManager.parseIntervalDays(repeatsValue);
                if(repeatCount==0){
                    repeatCount=5;
                }
                counterButton.setText(String.valueOf(repeatCount));
                break;
        }
    }
    
    
    final void openEndTimePicker(){
        startActivityForResult(new Intent(this,HcDatetimeSelector.class), 10001);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if(resultCode == RESULT_OK){
            switch(requestCode) 
            { 
                case 10001:
                    data.getLongExtra("selected_time", 0);
                    break;
            } 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void prepareLayout(){
    }
    /**
     * Drives press-and-hold stepping: a press shows the counter popup and starts a RepeatTicker. A
     * release or cancel flags that ticker to stop, copies repeatCount to the button and dismisses
     * the popup.
     */
    private OnTouchListener touchListener=new OnTouchListener() {
        
        long lastDownTime=0;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    float density = SenderUtils.getDensity();
                    if(popupWindow==null){
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View container=inflater.inflate(R.layout.popup_indicator, null, false);
                        // Popup size is 74 by 130 dp converted to pixels, e.g. 148 by 260 at
                        // density 2.
                        int w=(int) (74*density);
                        int h=(int) (130*density);
                        popupWindow=new PopupWindow(container,w, h,false);
                        popupWindow.setOutsideTouchable(false);
                        popupCounter=(TextView)container.findViewById(R.id.tvPopCounter);
                    }
                    int []loc=new int[2];
                    counterButton.getLocationInWindow(loc);
                    // Placed 15 dp left of and 88 dp above the counter button's window position,
                    // e.g. 30 and 176 pixels at density 2.
                    popupWindow.showAtLocation(everyLayout, Gravity.NO_GRAVITY, (int)(loc[0]-15*density), (int)(loc[1]-88*density));
                    
                    autoRepeatTask=new RepeatTicker(HcTimingScheduleRepeats.this);
                    // Type 1 marks the minus button; the plus button keeps the ticker's default
                    // type.
                    if(v==minusButton){
                        autoRepeatTask.type=1;
                    }
                    autoRepeatTask.start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    autoRepeatTask.stopRequested=true;
                    // The popup shows live values during the hold, and the button text is
                    // refreshed only here on release.
                    counterButton.setText(String.valueOf(repeatCount));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow=null;
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the buttons' own press handling
            // still runs.
            return false;
        }
    };
    
    /**
     * Steps repeatCount on the main thread: what 1 decrements while above 1, and any other value
     * increments while below 80, e.g. from 80 an increment leaves it at 80. Each message refreshes
     * the summary, even when the count did not change.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if(repeatCount>1){
                    popupCounter.setText(String.valueOf(--repeatCount));
                }
            }else{
                if(repeatCount<80){
                    popupCounter.setText(String.valueOf(++repeatCount));
                }
            }
            updateSummary();
            super.handleMessage(msg);
        }
    };
}
