/*
 * Shows the signed-in user's "mine" page and lets them change their avatar, open the
 * password-change screen, or open an account-binding screen. The base fragment calls initView,
 * initData and initListener; after them, the views, the cached user and the click listeners are
 * ready. Clicking the avatar offers camera or album. Either choice starts another activity, and
 * onActivityResult shows the returned bitmap and saves it as "<userId>.jpg" in the cache
 * directory. initData reads that same file to restore the avatar on the next visit. For the
 * binding row, the choice of screen depends on the user's login type and loan flag; one case first
 * asks the server for existing records.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.net.core.Debug;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.Dispatch;
import com.pingan.bank.apps.loan.entity.EUser;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.RegisterFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UnBindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UnBindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UpdatetPwdFragment;
import com.pingan.bank.apps.loan.ui.widget.RoundedCornerImageView;
import com.pingan.bank.apps.loan.utils.FileUtil;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements
        View.OnClickListener {

    // UI references.
    private RelativeLayout user_head;
    private RoundedCornerImageView head_picture;
    /**
     * lr_1 shows the user id and lr_2 opens password change. lr_3 opens a binding or unbinding
     * screen.
     */
    private CommonListRow lr_1, lr_2, lr_3;
    private AlertDialog alertDialog;
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell which
     * launched activity is returning.
     */
    private static final int CODE_CAMERA = 1;
    private static final int CODE_ALBUM = 2;
    private static final int CODE_SHEAR = 3;
    /**
     * Replaced with "<userId>.jpg" before each use, so the initial "temp.jpg" value is not used by
     * any path shown here.
     */
    private String cacheFileName = "temp.jpg";
    /**
     * The avatar bitmap now on screen. It is recycled before it is replaced and again in
     * onDestroy, so only one decoded avatar is held at a time.
     */
    private Bitmap bitmap;
    private final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Set in initData and read later by the camera and album paths, so those paths need initData
     * to have run with a logged-in user.
     */
    private User user;

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_mine;
    }

    @Override
    public void initView() {
        super.initView();
        user_head = (RelativeLayout) findViewById(R.id.user_head);
        head_picture = (RoundedCornerImageView) findViewById(R.id.head_picture);
        lr_1 = (CommonListRow) findViewById(R.id.lr_1);
        lr_2 = (CommonListRow) findViewById(R.id.lr_2);
        lr_3 = (CommonListRow) findViewById(R.id.lr_3);
    }

    @Override
    public void initData() {
        super.initData();
        // The user is fetched even when logged out, but it is only read inside the isLogin
        // branches below.
        user = BaseApplication.getInstance().getUser_2();
        lr_1.setImageRight(null);

        if (Constancts.isLogin) {
            // The path is the cache directory string joined directly to "<userId>.jpg", the same
            // way onActivityResult builds it when saving. If no file exists, the layout's default
            // image stays.
            String mpicPath = FileUtil.getCacheDir(getActivity()) + user.getUserId() + ".jpg";
            File file = new File(mpicPath);
            if(file.exists()) {
                bitmap = BitmapFactory.decodeFile(mpicPath);
                head_picture.setImageBitmap(bitmap);
            }
            lr_1.setStatusText(user.getUserId());

            // Login type "01" hides the password-change row; every other type shows it.
            if (user.getLoginType().equals("01")) {
                lr_2.setVisibility(View.GONE);
            } else {
                lr_2.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Listeners are attached only when logged in, so a logged-out user's taps on these views
        // do nothing.
        if (Constancts.isLogin) {
            user_head.setOnClickListener(this);
            lr_1.setOnClickListener(this);
            lr_2.setOnClickListener(this);
            lr_3.setOnClickListener(this);
        }
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();

        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        actionBar.setTitle("我的");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.user_head://修改头像
                alertChoice();
                break;
            //修改密码
            case R.id.lr_2:
                Dispatch dispath = new Dispatch();
                dispath.setClassName(UpdatetPwdFragment.class);
                CommonMethod.dispatchFunc(getActivity(), dispath, null);
                break;
            //账号绑定功能选择不同的跳转页面
            case R.id.lr_3:
                // Re-reads the user from the application here, not from the field, so the login
                // type and loan flag are current at click time.
                User user = BaseApplication.getInstance().getUser_2();
                // Four outcomes. Type "01" with flag "1" opens UnBindENetFragment, and type "01"
                // with any other flag queries the server first. Any other type opens
                // UnBindOneAccountFragment when the flag is "3", and BindOneAccountFragment
                // otherwise.
                if(user.getLoginType().equals("01")){
                    if(user.getLoanFlag().equals("1")){
                        // BizActivity receives the fragment to host through the "className" extra
                        // and its title through "menuName".
                        Intent intent = new Intent(getActivity(), BizActivity.class);
                        intent.putExtra("menuName", "我的");
                        intent.putExtra("className", UnBindENetFragment.class.getName());
                        startActivity(intent);
                    }else{
                        queryEusrByddNo();
                    }
                }else{
                    if(user.getLoanFlag().equals("3")){
                        Intent intent = new Intent(getActivity(), BizActivity.class);
                        intent.putExtra("menuName", "我的");
                        intent.putExtra("className", UnBindOneAccountFragment.class.getName());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), BizActivity.class);
                        intent.putExtra("menuName", "我的");
                        intent.putExtra("className", BindOneAccountFragment.class.getName());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 提供拍照选择图片和直接选择图片方式
    private void alertChoice() {
        // A new dialog is built only when none is showing, so repeated taps do not stack several
        // dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            // The negative button starts the camera and the neutral button the album. Each button
            // dismisses the dialog before launching.
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setNegativeButton(R.string.photograph, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            prepareTakePhoto();
                        }
                    }).setNeutralButton(R.string.photo_album, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            prepareChoiceImage();
                        }
                    }).setTitle(R.string.photo_title).setMessage(R.string.photo_content).create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            // Any exception from show() is swallowed, so a failed show leaves the screen
            // unchanged.
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void prepareChoiceImage() {
        Intent intent = new Intent();
        intent.setType(IMAGE_UNSPECIFIED);
        intent.setAction(Intent.ACTION_PICK);
        // If no activity can handle the intent, the exception is only logged and nothing else
        // happens.
        try {
            startActivityForResult(intent, CODE_ALBUM);
        } catch (Exception e) {
            Debug.out_d("FIND", "error: " + e.getMessage());
        }
    }

    private void prepareTakePhoto() {
        // The file name is fixed to "<userId>.jpg" so the camera writes straight into the avatar
        // file that initData and the camera result path read.
        cacheFileName = user.getUserId()+".jpg";
        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Because EXTRA_OUTPUT is set, the full image is written to this file. The result intent
        // may then carry no "data" bitmap, which is why onActivityResult can fall back to reading
        // the file.
        intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(FileUtil.getCacheDir(getActivity()), cacheFileName)));
        try {
            startActivityForResult(intent_camera, CODE_CAMERA);
        } catch (Exception e) {
            Debug.out_d("FIND", "error: " + e.getMessage());
        }
    }

    /**
     * Builds a crop request for a square (1:1) image scaled to 150 by 150 pixels. With
     * "return-data" set to true, the cropped bitmap comes back in the result extras.
     */
    private void prepareShear(Uri uri) {
        Intent intent_shear = new Intent();
        intent_shear.setAction("com.android.camera.action.CROP");
        intent_shear.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent_shear.putExtra("crop", "true");
        // aspectX aspectY is aspect ratio about x and y
        intent_shear.putExtra("aspectX", 1);
        intent_shear.putExtra("aspectY", 1);
        // outputX outputY is the output image's dimension
        intent_shear.putExtra("outputX", 150);
        intent_shear.putExtra("outputY", 150);

        // return data
        intent_shear.putExtra("return-data", true);

        try {
            startActivityForResult(intent_shear, CODE_SHEAR);
        } catch (Exception e) {
            Debug.out_d("FIND", "error: " + e.getMessage());
        }
    }

    /**处理返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling and go straight to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            String picPath = null;
            switch (requestCode) {
                // Two sources for the camera image. A thumbnail bitmap in the "data" extra is used
                // directly and saved. Otherwise, the file that the camera wrote to the
                // EXTRA_OUTPUT path is decoded.
                case CODE_CAMERA:
                    // Sets the hosting activity's own result to RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK);
                    if (data != null && data.getExtras() != null
                            && data.getExtras().getParcelable("data") != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The old bitmap is recycled before the field is overwritten, because
                            // the view is about to show the new one.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                            bitmap = (Bitmap) bundle.getParcelable("data");
                            // to set the picture to the imageview
                            head_picture.setImageBitmap(bitmap);

                            FileOutputStream fos = null;
                            cacheFileName = user.getUserId()+".jpg";
                            File newFile = new File(FileUtil.getCacheDir(getActivity()) + cacheFileName);
                            try {
                                fos = new FileOutputStream(newFile);
                                // Quality 100 keeps the thumbnail at full JPEG quality. It
                                // replaces any earlier "<userId>.jpg" in the cache directory.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The stream is closed in finally so it is released even when
                                // compress or flush throws.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        picPath = FileUtil.getCacheDir(getActivity()) + user.getUserId() + ".jpg";
                        File file = new File(picPath);
                        if (file.exists()) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                            bitmap = BitmapFactory.decodeFile(picPath);
                            // to set the picture to the imageview
                            head_picture.setImageBitmap(bitmap);
                        }
                    }
                    break;

                // Crop results reach this case and nothing is done with them.
                case CODE_SHEAR:
                    break;

                case CODE_ALBUM:

                    // Without a Uri there is nothing to resolve, so the method returns here and
                    // skips the super call at the end.
                    if (uri == null) {
                        Log.d("FIND", "uri is null");
                        return;
                    }
                    try {
                        // If resolving the Uri throws, picPath stays null. decodeSampled then
                        // returns null and the case ends without changing the avatar.
                        picPath = FileUtil.getPath(getActivity(), uri);
                        Log.d("FIND", "picPath: " + picPath);
                    } catch (URISyntaxException e) {
                        Log.d("HOP", "result uri exception!");
                    }

                    Bitmap picked = decodeSampled(picPath);
                    if (picked == null) {
                        break;
                    }
                    // The old bitmap is recycled only after the new one decoded successfully, so a
                    // failed pick keeps the current avatar visible.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = picked;
                    // to set the picture to the imageview
                    head_picture.setImageBitmap(bitmap);

                    getActivity().setResult(Activity.RESULT_OK);
                    FileOutputStream fos = null;
                    cacheFileName = user.getUserId()+".jpg";
                    File newFile = new File(FileUtil.getCacheDir(getActivity()) + cacheFileName);
                    try {
                        fos = new FileOutputStream(newFile);
                        // Album images are saved at quality 60, smaller than the camera
                        // thumbnail's 100, because they can be much larger.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the avatar's pixel memory when the fragment is destroyed.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Loads an image scaled down by a power of two so that it stays at least as wide as the
     * screen. Example: a 4000-pixel image on a 1080-pixel screen gives 4000/2 = 2000, which is at
     * least 1080, so sample becomes 2. Then 4000/4 = 1000 is below 1080, so the loop stops and the
     * image decodes at 2000 pixels.
     */
    private Bitmap decodeSampled(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight, without
        // allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int target = getActivity().getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // The loop uses the larger side, so tall images are scaled by height. The target > 0 guard
        // stops an endless loop if the screen width reads as zero.
        while (target > 0 && Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= target) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Sends an empty parameter map to "QueryEusrByddNo.do". The result decides whether the user
     * goes to BindENetFragment or RegisterFragment.
     */
    private void queryEusrByddNo() {
        // request params
        HashMap<String,String> map = new HashMap<String,String>();
        NetWorkUtils.execHttpLockScreen(getActivity(), "", "QueryEusrByddNo.do", map, new NetWorkUtils.NetWorkCallBack(){
            @Override
            public void onSuccess(String retStr, JSONObject json) throws Exception {
                // The "List" field holds a JSON array of EUser records. optString gives an empty
                // string when the field is absent.
                String listStr = json.optString("List");
                List<EUser> euserList = GsonUtils.toList(listStr, EUser.class);
                // On a non-empty list, the raw JSON string is stored under key "data" in the
                // "ddno" preferences, where the next screen can read it. A null or empty list
                // leads to registration instead.
                if(null!=euserList && euserList.size()>0){
                    new SharedPrefUtils(getActivity(),"ddno").putString("data", listStr);
                    Intent intent = new Intent(getActivity(), BizActivity.class);
                    intent.putExtra("menuName", "我的");
                    intent.putExtra("className", BindENetFragment.class.getName());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), BizActivity.class);
                    intent.putExtra("menuName", "我的");
                    intent.putExtra("className", RegisterFragment.class.getName());
                    startActivity(intent);

                }
            }

            @Override
            public boolean onError(String code, String message) throws Exception {
                return false;
            }
        });

    }
}
