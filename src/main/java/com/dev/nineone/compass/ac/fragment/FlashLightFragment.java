/*
 * Flashlight screen that drives DevFlashLightCallService through start intents. A state code
 * selects the mode: -1 is off, 0 to 2 are the three level buttons and 5 is SOS. Each tap first
 * checks the camera permission. It then calls setLightState, which sends the intent, and
 * updateButtons, which marks the selected button and rotates the dial. The toggle image switches
 * on and off with toggleLight instead, and isOn tracks which image the toggle shows.
 */
package com.dev.nineone.compass.ac.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dev.nineone.compass.ac.DevMainActivity;
import com.dev.nineone.compass.ac.service.DevFlashLightCallService;
import com.dev918.compass.R;

public class FlashLightFragment extends Fragment implements View.OnClickListener{

    private ImageView sosIcon;
    private ImageView threeIcon;
    private ImageView twoIcon;
    private ImageView oneIcon;
    private ImageView zeroIcon;
    private ImageView toggleView;
    private ImageView toggleBackground;
    private LinearLayout sosLayout;
    private LinearLayout zeroLayout;
    private LinearLayout oneLayout;
    private LinearLayout twoLayout;
    private LinearLayout threeLayout;

    private Activity activity;
    private boolean isOn;
    /**
     * State codes used by setLightState and updateButtons: -1 off, 0/1/2 level buttons, 5 SOS.
     */
    int selectedState = -1;
    /**
     * Last non-off state sent to the service as "sos_state".
     */
    private int lastState;
    private boolean sosActive;
    private int maxState = 6;
    private boolean pending = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DevMainActivity, or this cast throws ClassCastException.
        activity = (DevMainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flashlight,container,false);
        sosLayout = (LinearLayout) view.findViewById(R.id.ll_sos);
        zeroLayout = (LinearLayout) view.findViewById(R.id.ll_zero);
        oneLayout = (LinearLayout) view.findViewById(R.id.ll_one);
        twoLayout = (LinearLayout) view.findViewById(R.id.ll_two);
        threeLayout = (LinearLayout) view.findViewById(R.id.ll_three);
        toggleView = (ImageView) view.findViewById(R.id.iv_toggle);
        sosIcon = (ImageView) view.findViewById(R.id.iv_sos);
        oneIcon = (ImageView) view.findViewById(R.id.iv_one);
        twoIcon = (ImageView) view.findViewById(R.id.iv_two);
        threeIcon = (ImageView) view.findViewById(R.id.iv_three);
        zeroIcon = (ImageView) view.findViewById(R.id.iv_zero);
        toggleBackground = (ImageView) view.findViewById(R.id.iv_toggle_bg);

        sosLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        toggleView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the dial at the -22.5° position that updateButtons also uses for the off state
        // (-1). This keeps the first draw in step with it.
        toggleBackground.setRotation(-22.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_sos:
                // Without the permission the tap only triggers the request and is dropped, so the
                // user has to tap again after granting it.
                if (!checkCameraPermission()){
                    return;
                }
                setLightState(5);
                updateButtons(5);
                break;
            case R.id.ll_zero:
                if (!checkCameraPermission()){
                    return;
                }
                setLightState(-1);
                updateButtons(-1);
                break;
            case R.id.ll_one:
                if (!checkCameraPermission()){
                    return;
                }
                setLightState(0);
                updateButtons(0);
                break;
            case R.id.ll_two:
                if (!checkCameraPermission()){
                    return;
                }
                setLightState(1);
                updateButtons(1);
                break;
            case R.id.ll_three:
                if (!checkCameraPermission()){
                    return;
                }
                setLightState(2);
                updateButtons(2);
                break;
            case R.id.iv_toggle:
                if (!checkCameraPermission()){
                    return;
                }
                // Turning off resets the buttons to the off state and clears the SOS flag. Turning
                // on only sends "lightIsOn" 1 with no "sos_state", and it leaves the buttons and
                // dial as they were.
                if (isOn){
                    isOn = false;
                    toggleView.setImageResource(R.drawable.toggle_close);
                    updateButtons(-1);
                    toggleLight(0);
                    sosActive = false;
                }else {
                    isOn = true;
                    toggleView.setImageResource(R.drawable.toggle_open);
                    toggleLight(1);
                }
                break;
            default:
                break;
        }
    }

    public boolean checkCameraPermission(){
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // The request result comes back to the host activity under request code 2. This
            // fragment does not retry the tap.
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},2);
            return false;
        }else {
            return true;
        }
    }

    private void updateButtons(int state){
        Log.e("klt","changeButton: "+state);
        // The dial turns in 22.5° steps. Off is -22.5, the level buttons are 0, 22.5 and 45, and
        // SOS is -45. Each case marks exactly one icon as selected. Any other code changes
        // nothing.
        switch (state){
            case 0:
                toggleBackground.setRotation(0);
                sosIcon.setImageResource(R.drawable.unselect);
                zeroIcon.setImageResource(R.drawable.unselect);
                oneIcon.setImageResource(R.drawable.selected);
                twoIcon.setImageResource(R.drawable.unselect);
                threeIcon.setImageResource(R.drawable.unselect);
                break;
            case 1:
                toggleBackground.setRotation(22.5f);
                sosIcon.setImageResource(R.drawable.unselect);
                zeroIcon.setImageResource(R.drawable.unselect);
                oneIcon.setImageResource(R.drawable.unselect);
                twoIcon.setImageResource(R.drawable.selected);
                threeIcon.setImageResource(R.drawable.unselect);
                break;
            case 2:
                toggleBackground.setRotation(45f);
                sosIcon.setImageResource(R.drawable.unselect);
                zeroIcon.setImageResource(R.drawable.unselect);
                oneIcon.setImageResource(R.drawable.unselect);
                twoIcon.setImageResource(R.drawable.unselect);
                threeIcon.setImageResource(R.drawable.selected);
                break;
            case 5:
                toggleBackground.setRotation(-45f);
                sosIcon.setImageResource(R.drawable.selected);
                zeroIcon.setImageResource(R.drawable.unselect);
                oneIcon.setImageResource(R.drawable.unselect);
                twoIcon.setImageResource(R.drawable.unselect);
                threeIcon.setImageResource(R.drawable.unselect);
                break;
            case -1:
                toggleBackground.setRotation(-22.5f);
                sosIcon.setImageResource(R.drawable.unselect);
                zeroIcon.setImageResource(R.drawable.selected);
                oneIcon.setImageResource(R.drawable.unselect);
                twoIcon.setImageResource(R.drawable.unselect);
                threeIcon.setImageResource(R.drawable.unselect);
                break;
            default:
                break;
        }

    }

    public void toggleLight(int state){
        // State 0 goes through setLightState(-1) first, which already sends "lightIsOn" 0 and
        // resets the toggle. The intent below is then sent as well, so the service receives the
        // off request twice.
        if(state==0) {
            setLightState(-1);
        }
        Intent intent=new Intent(getContext(),DevFlashLightCallService.class);
        intent.putExtra("lightIsOn",state);
        getContext().startService(intent);
    }

    private void setLightState(int state) {
        Log.e("chfq", "====state===" + state);
        // -1 sends "lightIsOn" 0 and shows the toggle as closed. Any other code is stored in
        // lastState and sent as "sos_state" together with "lightIsOn" 1. For example, 5 sends 1
        // and 5, which is the SOS mode.
        if (state == -1) {
            Intent intent = new Intent(getContext(), DevFlashLightCallService.class);
            intent.putExtra("lightIsOn",0);
            getContext().startService(intent);
            isOn=false;
            toggleView.setImageResource(R.drawable.toggle_close);
        } else {
            lastState = state;
            toggleView.setImageResource(R.drawable.toggle_open);
            isOn=true;
            Intent intent = new Intent(getContext(), DevFlashLightCallService.class);
            intent.putExtra("lightIsOn", 1);
            intent.putExtra("sos_state", lastState);

            getContext().startService(intent);
        }
    }
}
