/*
 * Runs a 4 by 5 memory pair game: ten drawables are each added twice to a SpinGameBoard, and the
 * shuffled faces are shown in a GridView for 1.5 s before being covered with star images. Taps
 * flip cards two at a time through checkBackImagesMatching. Matches raise the score, while misses
 * and shakes lower it, and a full board hands the score back to the host activity as a result.
 * Shake events arrive as local broadcasts while the fragment is bound to SpinService, and both
 * links are released in onDestroyView.
 */
package com.belmenex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmenex.R;
import com.belmenex.adapter.SpinAdapter;
import com.belmenex.utils.SpinGameBoard;
import com.belmenex.utils.SpinService;

import java.util.ArrayList;
import java.util.Stack;

import tyrantgit.explosionfield.ExplosionField;

public class SpinFragment extends Fragment {

    private GridView myGrid;

    private int mPoints;
    /**
     * A 20-cell board needs exactly mNumbImages / 2 = 10 distinct faces, which
     * initCurrentBackImages copies in order from here.
     */
    private Integer[] mBackImages = {
            R.drawable.ic_1,
            R.drawable.ic_2,
            R.drawable.ic_3,
            R.drawable.ic_4,
            R.drawable.ic_5,
            R.drawable.ic_6,
            R.drawable.ic_7,
            R.drawable.ic_8,
            R.drawable.ic_9,
            R.drawable.ic_10,
    };
    private int mFrontImageID = R.drawable.ic_star;
    private Integer[] mFrontImages;
    private Integer[] mCurrentBackImages;

    private ConstraintLayout clFrame;

    private int mTime;
    private int mNumbImages;
    private int mRowNum, mColNum;
    private CountDownTimer mCountDownTimer;
    private SpinGameBoard mBoard;
    private ImageView ivFirstImage, ivSecondImage;
    /**
     * Matched pairs are pushed two at a time, so reverseImage can pop a complete pair.
     */
    private Stack<ImageView> gameImageView;
    private boolean isBusy = false;
    private int mCurrentSecond;
    private int mResult;
    private int mTickCount = 0;
     static final int INTERVAL = 1000;
    public static boolean isGameComplete;
    public static int totalComplete;
    private SpinAdapter mAdapter;
    private ArrayList<ImageView> mImageViews;
    public ExplosionField mExplosionField;
    private Animation mScaleAnimation;


    public SpinService.SensorBind binder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spin, container, false);
        getParametersByIntent();
        bindUI(view);
        mFrontImages = new Integer[mNumbImages];
        mCurrentBackImages = new Integer[mNumbImages / 2];
        mBoard = new SpinGameBoard(mNumbImages);
        isGameComplete = false;
        totalComplete = 0;
        gameImageView = new Stack<>();
        // Order matters here: the back-image subset must exist before addImagesToGameBoard cycles
        // through it, and all cards must be added before shuffle() returns the layout shown in the
        // preview.
        initCurrentBackImages();
        initFrontImages();
        addImagesToGameBoard();
        final Integer[] integers = mBoard.shuffle();

        mCurrentSecond = mTime / 1000;
        // Sizes are read from the frame's declared layout params because the inflated view has not
        // been measured yet.
        final int height = clFrame.getLayoutParams().height;
        final int width = clFrame.getLayoutParams().width;

        mExplosionField = ExplosionField.attach2Window((Activity) getContext());

        //setting the parameter
        myGrid.setNumColumns(mRowNum);

        // This first adapter shows the shuffled faces. 1500 ms later it is swapped for all-star
        // cells, and onResume keeps the grid disabled for 3000 ms so taps cannot land during the
        // preview.
        mAdapter = new SpinAdapter(getContext(), height, width, mRowNum, mColNum, integers);
        myGrid.setAdapter(mAdapter);
        int autoViewTime = 1500;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter = new SpinAdapter(getContext(), height, width, mRowNum, mColNum, mFrontImages);
                myGrid.setAdapter(mAdapter);
            }
        }, autoViewTime);



        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView img = (ImageView) view;
                checkBackImagesMatching(img, position);
            }
        });
        mCountDownTimer = new CountDownTimer(mTime, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With mTime 45000 and INTERVAL 1000, mCurrentSecond steps down from 45 about once
                // a second.
                mCurrentSecond--;
                mTickCount++;

            }

            @Override
            public void onFinish() {
                mTickCount++;
                // After expiry this runs again every 5 s while the board is shown, and increments
                // mTickCount each time.
                final Runnable r = new Runnable() {
                    public void run() {
                        onFinish();
                    }
                };
                int autoCountTimeAfterFinish = 5000;
                // The isAdded() check is made before each re-post, so the chain of delayed runs
                // ends once the fragment is detached.
                if (isAdded()) new Handler().postDelayed(r, autoCountTimeAfterFinish);

            }
        };
        int autoCountTime = 900;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCountDownTimer.start();
            }
        }, autoCountTime);
        Intent i = new Intent(getContext(), SpinService.class);
        // BIND_AUTO_CREATE starts SpinService if needed. The same serviceConnection object is
        // passed to unbindService in onDestroyView.
        getActivity().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

        // Listens for the local broadcast whose action is the R.string.change text.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(shakeReceiver, new IntentFilter(getString(R.string.change)));

        mScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        return view;
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to SpinService.SensorBind, so the service must return that type
            // from onBind. The listen message is sent as soon as the link is up.
            binder = (SpinService.SensorBind) service;
            binder.notifyService(getString(R.string.listen_message));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };
    private BroadcastReceiver shakeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The move extra defaults to true, so a broadcast without it is ignored. Only an
            // explicit false turns back the last matched pair.
            if(intent.getBooleanExtra(getString(R.string.move),true)){
                return;
            }
            reverseImage();
        }
    };
    // A board that is gone (play again, home) no longer takes shakes nor holds the service.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(shakeReceiver);
        getActivity().unbindService(serviceConnection);
    }
    public void onResume(){
        super.onResume();
        // Clicks are blocked for the first 3000 ms, which is longer than the 1500 ms face preview.
        // This repeats on every resume.
        myGrid.setFocusable(false);
        myGrid.setEnabled(false);
        myGrid.setClickable(false);

        int autoPauseIn3secondTime = 3000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myGrid.setFocusable(true);
                myGrid.setEnabled(true);
                myGrid.setClickable(true);
            }
        }, autoPauseIn3secondTime);

    }


    public void bindUI(View view) {
        clFrame = view.findViewById(R.id.cl_boards);
        myGrid = view.findViewById(R.id.gv_view);
    }

    public void getParametersByIntent() {
        // Fixed settings: 20 cells, 45 s and 45 points per match. mRowNum is used as the GridView
        // column count.
        mRowNum = 4;
        mColNum = 5;
        mTime = 45 * 1000;
        mPoints = 45;
        mNumbImages = mRowNum * mColNum;

    }

    public void reverseImage() {
        // Pops the pair pushed last by a match. Because pairs go on two at a time, a non-empty
        // stack holds at least two entries.
        if (!gameImageView.isEmpty()) {
            mBoard.flipBack();
            ImageView imageView1 = gameImageView.pop();
            ImageView imageView2 = gameImageView.pop();
            imageView2.setImageResource(mFrontImageID);
            imageView1.setImageResource(mFrontImageID);
            // The deduction only checks for a positive score, so a score of 3 drops to -2. A
            // negative total is set to 0 only when the game is won.
            if(mResult > 0){
                mResult-=5;
            }
        }
    }

    public void initCurrentBackImages() {
        // Copies the first mCurrentBackImages.length drawables. With 10 slots, all of mBackImages
        // is taken.
        System.arraycopy(mBackImages, 0, mCurrentBackImages, 0, mCurrentBackImages.length);
    }

    public void initFrontImages() {
        for (int i = 0; i < mNumbImages; i++) {
            mFrontImages[i] = mFrontImageID;
        }
    }



    public void addImagesToGameBoard() {
        int index = 0;
        for (int i = 0; i < mNumbImages; i++) {
            // check if  index out of bound
            if (index == mCurrentBackImages.length) {
                index = 0;
            }
            mBoard.addImage(mCurrentBackImages[index]);
            index++;
        }
    }


    public void checkBackImagesMatching(ImageView imageView, int position) {
        // Ignores taps during the 800 ms that a mismatched pair stays visible.
        if(isBusy) return;
        // When no first card is selected, the tap records it. If flipFirst() reports true, the tap
        // ends without showing anything.
        if(!mBoard.isImageSelected(0)){
            mBoard.setImageSelectedFirstByIndex(position);
            if(mBoard.flipFirst()) return;
            ivFirstImage = imageView;
            ivFirstImage.setImageResource(mBoard.getDrawableId(0));
        }
        // The tap that picked the first card also reaches this check with the same position.
        // Whenever flipSecond() returns true, the tap ends here.
        if(!mBoard.isImageSelected(1)){
            mBoard.setImageSelectedSecondByIndex(position);
            if(mBoard.flipSecond()) return;
            // Each revealed second card costs mPoints / 4 = 11 by integer division. A matching
            // pair therefore nets 45 - 11 = 34, and a miss loses 11.
            mResult-=mPoints/4;
            ivSecondImage = imageView;
            ivSecondImage.setImageResource(mBoard.getDrawableId(1));
            //check match
            if(mBoard.isSelectedImagesMatching()){
                totalComplete++;
                mResult+=mPoints;
                // remember the matched pair so it can be turned back
                gameImageView.push(ivFirstImage);
                gameImageView.push(ivSecondImage);
                //check user finish game
                if(checkWinGame()){
                    // These fields are static; each new board resets them in onCreateView.
                    isGameComplete = true;
                    mCountDownTimer.cancel();
                    Intent data = new Intent();
                    // The score goes to the host activity as a string extra named result.
                    if(mResult<0) mResult =0;
                    //Lay ket qua diem trong noi dung
                    data.putExtra("result", mResult+"");
                    getActivity().setResult(Activity.RESULT_OK, data);
                    doAnimationWin();
                }
            }else{
                //reset selected images
                isBusy = true;
                // Both cards remain visible for 800 ms. Then the board's selection is cleared and
                // the two views are re-covered, with isBusy blocking other taps until then.
                int autoView = 800;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", "run: complete" );
                        mBoard.resetSelectedImages();
                        ivFirstImage.setImageResource(mFrontImageID);
                        ivSecondImage.setImageResource(mFrontImageID);
                        isBusy = false;
                    }
                }, autoView);

            }
        }
    }

    //check win game
    public boolean checkWinGame(){
        return mBoard.isAllImagesMatch();
    }
    public void doAnimationWin(){
        // Animates the ImageViews recorded by the current adapter, which is the all-star adapter
        // once the 1500 ms preview has passed.
        mImageViews = mAdapter.getImageViews();
        for(int i = 0; i < mImageViews.size(); i++){
            mImageViews.get(i).startAnimation(mScaleAnimation);
        }
    }
}
