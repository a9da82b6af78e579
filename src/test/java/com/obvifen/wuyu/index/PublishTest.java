/*
 * Walks PublishAty from MainAty's publish button through picking a recognition image and a video,
 * choosing who can see the post, and uploading. Results are then checked through server endpoints
 * or other screens. Picks are simulated by answering the activity's started-for-result intents. An
 * image comes back as a file URI, and a video is chosen in a VideoAty built over MediaStore rows
 * that video inserts, with its result handed back by hand. publish holds the current PublishAty's
 * controller so tests can pause and resume it before reading tv_who. Further tests cover the
 * quota, input checks, a failed upload and the friend selector's letter headers.
 */
package com.obvifen.wuyu.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Publishing a video with a recognition image, who can see it, the in-app video list; the quota and input checks. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Holds the PNG files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by openPublish; chooseFriend and onlyTheChosenFriendSeesThePost pause and resume the
     * screen through it.
     */
    private ActivityController<PublishAty> publish;

    @Before
    public void setUp() {
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** MainAty → Home's publish button → PublishAty. */
    private PublishAty openPublish() {
        // Builds PublishAty from the very intent that MainAty started, after checking that it
        // names PublishAty, so any extras carry over.
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.iv_publish).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishAty.class.getName(), intent.getComponent().getClassName());
        publish = Robolectric.buildActivity(PublishAty.class, intent).setup();
        Host.settle();
        return publish.get();
    }

    private File png(long seed) throws Exception {
        // Each test passes its own seed, because an image that has already been published is
        // refused, as inputChecksAndAnImageAlreadyPublished shows.
        return Host.png(tmp.newFile("target" + seed + ".png"), seed);
    }

    /** iv_img_add → the image selector answers with this file → onImageSelectSucceed. */
    private void pickImage(PublishAty screen, File image) {
        screen.findViewById(R.id.iv_img_add).performClick();
        // Takes the for-result intent the tap started and answers it with RESULT_OK and the file's
        // URI, just as an image selector would.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Host.settle();
    }

    /** A video of this size in the device's MediaStore (90 s long), its file written where the store says. */
    private static File video(String name, long bytes) throws Exception {
        // Inserts a MediaStore row with a duration of 90000 ms and the given size, then reads the
        // DATA path that the store assigns. The file is created there with setLength, so its size
        // on disk matches the row. A 64x64 frame registered at time 1 gives the metadata retriever
        // shadow a picture to return for this path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DURATION, 90000L);
        values.put(MediaStore.Video.Media.SIZE, bytes);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
                f.setLength(bytes);
            }
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1L, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
            return file;
        }
    }

    /** iv_video_add → VideoSelector "选择视频" (code 2) → VideoAty; returns the list of the device's videos. */
    private static VideoAty openVideoList(PublishAty screen) {
        screen.findViewById(R.id.iv_video_add).performClick();
        // Item 0 of the selector dialog is the entry that opens the video list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The video list must be started with request code 2; the result handed back in choose has
        // to match it.
        assertEquals(2, started.requestCode);
        assertEquals(VideoAty.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoAty.class, started.intent).setup().get();
    }

    private static RecyclerView rows(VideoAty videos) {
        // VideoFgt's root view is the RecyclerView itself.
        return (RecyclerView) videos.getSupportFragmentManager().findFragmentByTag(VideoFgt.class.getName()).getView();
    }

    /** Taps the list's first video and hands its result back to PublishAty. */
    private static void choose(PublishAty screen, VideoAty videos) {
        // Tapping the first row must finish VideoAty with a result. PublishAty gets that result
        // code and intent through receiveResult, given a new intent naming VideoAty as the
        // request.
        rows(videos).getChildAt(0).performClick();
        assertTrue(videos.isFinishing());
        shadowOf(screen).receiveResult(new Intent(screen, VideoAty.class), shadowOf(videos).getResultCode(),
                shadowOf(videos).getResultIntent());
        Host.settle();
    }

    private void pickVideo(PublishAty screen, long bytes) throws Exception {
        video("clip.mp4", bytes);
        choose(screen, openVideoList(screen));
    }

    /** btn_upload, then waits for the toast that ends the upload chain. */
    private static void upload(PublishAty screen) {
        // Clears old toasts first; otherwise settle could stop at an earlier toast before this
        // upload has finished.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_upload).performClick();
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void publishingUploadsImageAndVideoAndUsesOneOfTheQuota() throws Exception {
        Host.register("13940000011", "发布一号");
        PublishAty screen = openPublish();
        assertEquals("发布", text(screen, R.id.tv_title));
        pickImage(screen, png(11));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_img_close).getVisibility());
        // 2 << 20 is 2,097,152 bytes, a 2 MiB video.
        pickVideo(screen, 2 << 20);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_video_pay).getVisibility());
        ((TextView) screen.findViewById(R.id.et_describe)).setText("我的第一条");
        upload(screen);
        // The progress text must reach "100%", and PublishAty must be finishing once the success
        // toast shows.
        assertEquals("100%", text(screen, R.id.tv_progress));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // the Mine tab reads the quota back: a new user's 5 less this one
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        // A fresh MainAty is built so the Mine tab loads the quota after this publish.
        main.findViewById(R.id.rb_mine).performClick();
        Host.settle();
        assertEquals("剩余发布：4条", text(main, R.id.tv_count));
    }

    @Test
    public void onlyTheChosenFriendSeesThePost() throws Exception {
        // Registers the friend, a stranger and then the author. The author's addFriend goes to the
        // friend, and the friend logs in and accepts with the author's id. The author then logs in
        // again to publish.
        String friend = Host.register("13940000022", "好友乙");
        Host.register("13940000023", "路人丙");
        String me = Host.register("13940000021", "发布甲");
        Host.post("/appApi/friend/addFriend", new JSONObject().put("id", friend).put("content", "hi"));
        Host.login("13940000022", "abc12345");
        Host.post("/appApi/message/friendsOrNot", new JSONObject().put("friendId", me).put("status", "2"));
        Host.login("13940000021", "abc12345");

        PublishAty screen = openPublish();
        // A new post starts out visible to everyone.
        assertEquals("所有人", text(screen, R.id.tv_who));
        chooseFriend(screen);
        // everyone again, then the friend again
        screen.findViewById(R.id.tv_who).performClick();
        Host.next(screen, WhoAty.class).findViewById(R.id.rb_all).performClick();
        // After choosing everyone, the screen is paused and resumed before tv_who is read, the
        // same way chooseFriend does.
        publish.pause().resume();
        assertEquals("所有人", text(screen, R.id.tv_who));
        chooseFriend(screen);

        pickImage(screen, png(21));
        pickVideo(screen, 1 << 20);
        upload(screen);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // 甲's works as FriendDetailAty reads them: 乙 sees the post, 丙 does not
        JSONObject author = new JSONObject().put("friendId", me);
        Host.login("13940000022", "abc12345");
        // friendDetailInfo is asked as the friend and then as the stranger. The post is counted in
        // workImgUriList for the friend only.
        assertEquals(1, Host.post("/appApi/friend/friendDetailInfo", author).getJSONObject("data").getJSONArray("workImgUriList").length());
        Host.login("13940000023", "abc12345");
        assertEquals(0, Host.post("/appApi/friend/friendDetailInfo", author).getJSONObject("data").getJSONArray("workImgUriList").length());
    }

    /** tv_who → WhoAty → 部分好友, which starts FriendSelectAty. */
    private static WhoAty someFriends(PublishAty screen) {
        // Opens WhoAty from tv_who and chooses some friends; the caller then picks up the
        // FriendSelectAty that this starts.
        screen.findViewById(R.id.tv_who).performClick();
        WhoAty who = Host.next(screen, WhoAty.class);
        assertEquals("谁可以看", text(who, R.id.tv_title));
        who.findViewById(R.id.rb_part).performClick();
        return who;
    }

    /** tv_who → WhoAty → 部分好友 → FriendSelectAty → 好友乙 → back at PublishAty. */
    private void chooseFriend(PublishAty screen) {
        WhoAty who = someFriends(screen);
        FriendSelectAty select = Host.next(who, FriendSelectAty.class);
        // Child 1 must be the friend's row, checked by name before it is tapped.
        View row = ((RecyclerView) select.findViewById(R.id.rv_content)).getChildAt(1);
        assertEquals("好友乙", ((TextView) row.findViewById(R.id.rb_name)).getText().toString());
        row.findViewById(R.id.rb_name).performClick();
        // Confirming through tv_menu must finish both FriendSelectAty and WhoAty. PublishAty then
        // shows the partial-visibility label after a pause and resume.
        select.findViewById(R.id.tv_menu).performClick();
        assertTrue(select.isFinishing() && who.isFinishing());
        publish.pause().resume();
        assertEquals("部分好友可见", text(screen, R.id.tv_who));
    }

    @Test
    public void theVideoListOffersTheVideosWithinTheSizeLimits() throws Exception {
        Host.register("13940000041", "发布四号");
        // 500 << 10 is 512,000 bytes, 25 << 20 is 26,214,400 and 5 << 20 is 5,242,880. Only the
        // last is listed, so the accepted range lies between the first two sizes.
        video("small.mp4", 500 << 10);
        video("big.mp4", 25 << 20);
        video("fits.mp4", 5 << 20);
        PublishAty screen = openPublish();
        VideoAty videos = openVideoList(screen);
        assertEquals("视频", text(videos, R.id.tv_title));
        assertEquals(1, rows(videos).getChildCount());
        // 90000 ms shows as "1:30" and 5,242,880 bytes as "5.0MB".
        assertTrue(Host.screen(videos).contains("fits.mp4\n1:30  5.0MB"));
        choose(screen, videos);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_video_pay).getVisibility());
        // with no image picked, the video's first frame stands in for it
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_img_close).getVisibility());
    }

    @Test
    public void aClosedImageLeavesTheCoverToTheVideosFrame() throws Exception {
        Host.register("13940000051", "发布五号");
        PublishAty screen = openPublish();
        pickImage(screen, png(51));
        // Closing the picked image before choosing the video leaves no image, so the cover comes
        // from the video's frame.
        screen.findViewById(R.id.iv_img_close).performClick();
        pickVideo(screen, 1 << 20);
        upload(screen);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // the post's cover is its recognition image, the video's frame
        String cover = Host.post("/appApi/mine/findUserUpload", new JSONObject()).getJSONArray("data").getJSONObject(0)
                .getJSONArray("resMyWorks").getJSONObject(0).getString("imgUri");
        // The cover is the first work of the first entry in findUserUpload. Its file is read back,
        // Base64-encoded and posted to recognition search, which must answer statusCode "0".
        JSONObject image = new JSONObject().put("image", Base64.getEncoder().encodeToString(Host.file(cover)));
        assertEquals("0", Host.post("/recognition/search", image).getString("statusCode"));
    }

    @Test
    public void inputChecksAndAnImageAlreadyPublished() throws Exception {
        Host.register("13940000031", "发布三号");
        PublishAty screen = openPublish();
        // With nothing picked, the image is asked for first.
        upload(screen);
        assertEquals("请上传识别图", ShadowToast.getTextOfLatestToast());
        File published = tmp.newFile("published.png");
        // Copies the seed image rp3.png into a new file, so the picked picture is one that has
        // already been published.
        Files.write(published.toPath(), Host.file("seed/rp3.png"));
        pickImage(screen, published);
        upload(screen);
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());
        pickVideo(screen, 3 << 20);
        // a closed video or image is asked for again
        screen.findViewById(R.id.iv_video_close).performClick();
        upload(screen);
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());
        // With both the image and the video closed, the toast asks for the image, so the image is
        // checked before the video.
        screen.findViewById(R.id.iv_img_close).performClick();
        upload(screen);
        assertEquals("请上传识别图", ShadowToast.getTextOfLatestToast());
        pickImage(screen, published);
        // No new video is inserted; the MediaStore row added by pickVideo above is still listed
        // and chosen again.
        choose(screen, openVideoList(screen));
        upload(screen);
        assertEquals("识别图已存在", ShadowToast.getTextOfLatestToast());
        // When the image is refused, the progress overlay stays hidden and the screen stays open.
        assertEquals(View.GONE, screen.findViewById(R.id.fl_progress).getVisibility());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aUserWithoutQuotaCannotPublish() throws Exception {
        // seed user 李华 has no publishes left, and payments stay unpaid
        Host.login("13800000002", "abc12345");
        PublishAty screen = openPublish();
        pickImage(screen, png(41));
        pickVideo(screen, 1 << 20);
        // The quota refusal already comes after the video is picked, before any upload, so settle
        // waits for that toast.
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("剩余发布次数不足，请购买套餐", ShadowToast.getTextOfLatestToast());
        upload(screen);
        assertEquals("剩余发布次数不足，请购买套餐", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        // with the refused video closed, a video is asked for
        screen.findViewById(R.id.iv_video_close).performClick();
        upload(screen);
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoUploadThatFailsIsReported() throws Exception {
        Host.register("13940000061", "发布六号");
        PublishAty screen = openPublish();
        pickImage(screen, png(61));
        File clip = video("clip.mp4", 1 << 20);
        choose(screen, openVideoList(screen));
        // the picked file is gone when it is sent, so its upload fails as on a lost network
        assertTrue(clip.delete());
        upload(screen);
        assertEquals("视频上传失败", ShadowToast.getTextOfLatestToast());
        // After the failure the progress overlay is hidden and the screen stays open, just as when
        // an image is refused.
        assertEquals(View.GONE, screen.findViewById(R.id.fl_progress).getVisibility());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void friendHeadersKeepTheirLetterWhenScrolled() throws Exception {
        // Registers 18 friends, i from 10 to 27: Amy10 to Amy21 make 12 names under A, and Bob22
        // to Bob27 make 6 under B. Each friend is registered and sends addFriend to me. Then me
        // logs in and accepts with the friend's id.
        String me = Host.register("13940000071", "选人者");
        for (int i = 10; i < 28; i++) {
            String friend = Host.register("139400001" + i, (i < 22 ? "Amy" : "Bob") + i);
            Host.post("/appApi/friend/addFriend", new JSONObject().put("id", me).put("content", "hi"));
            Host.login("13940000071", "abc12345");
            Host.post("/appApi/message/friendsOrNot", new JSONObject().put("friendId", friend).put("status", "2"));
        }
        RecyclerView list = Host.next(someFriends(openPublish()), FriendSelectAty.class).findViewById(R.id.rv_content);
        // scrolled a little at a time, so the B header comes into a row that held a friend
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 60 px make 1200 px in all.
            list.scrollBy(0, 60);
        }
        // Position 13 is the B header: the A header at 0 plus 12 Amys fill positions 0 to 12. Its
        // reused row must show the letter B and keep it visible.
        TextView letter = list.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.tv_letter);
        assertEquals("B", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
    }
}
