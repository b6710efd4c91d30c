/*
 * Wraps one private SharedPreferences file named "config" as a process-wide singleton, with a
 * typed getter and setter for each setting. Each getter supplies its own default for a missing
 * key. Each setter writes through one shared Editor with apply, so getters see the new value at
 * once while the disk write happens in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 설정 값 저장
 */
public class AppPreferences {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile AppPreferences instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    /**
     * Kept only to read the package name used as a key. It is the context from the first
     * getInstance call, and later calls' contexts are ignored.
     */
    private final Context context;

    /**
     * 싱글톤 생성자
     */
    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 자신의 인스턴스를 취득하기 위한 함수
     */
    public static AppPreferences getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * 방송국 목록 버전
     */
    public int getChannelVersion() {
        // Returns 1 when no version has been stored yet.
        return prefs.getInt("channel_version", 1);
    }

    /**
     * 패키지값
     */
    public String getPackageValue() {
        // The key is the app's own package name rather than a fixed string. Returns null if the
        // value was never set.
        return prefs.getString(context.getPackageName(), null);
    }

    /**
     * 마지막으로 예약된 시간을 돌려줍니다.
     */
    public long getEndReserveTime() {
        // Returns 0 when no reservation time has been stored.
        return prefs.getLong("end_reserve_time", 0);
    }

    /**
     * 마지막으로 전면 광고를 표시한 시간
     */
    public long getInterstitialAdTime() {
        return prefs.getLong("interstitial_ad_time", 0);
    }

    /**
     * 마지막으로 선택된 채널
     */
    public int getLastChannelId() {
        // Returns -1 when no channel has ever been selected.
        return prefs.getInt("last_channel_id", -1);
    }

    /**
     * LTE / 3G 네트워크에서 재생 허용 여부
     */
    public boolean isMobileDataAllowed() {
        // Unlike the other flags this one defaults to true, so playback over mobile data is
        // allowed until the user turns it off.
        return prefs.getBoolean("allow_mobile_data", true);
    }

    /**
     * 동시 재생 허용 여부
     */
    public boolean isSimultaneousPlayEnabled() {
        return prefs.getBoolean("audio_simultaneous_play", false);
    }

    /**
     * 마지막 방송 자동 재생 여부
     */
    public boolean isLastBcAutoplay() {
        return prefs.getBoolean("last_bc_autoplay", false);
    }

    /**
     * 광고 제거 여부
     */
    public boolean isAdsRemoved() {
        return prefs.getBoolean("remove_ads", false);
    }

    /**
     * 리뷰 작성 여부
     */
    public boolean isReviewed() {
        return prefs.getBoolean("review", false);
    }

    /**
     * 즐겨찾기 탭 표시 여부
     */
    public boolean isFavoriteTabShown() {
        return prefs.getBoolean("show_favorite_tab", false);
    }

    /**
     * LTE / 3G 네트워크에서 재생 설정
     */
    public void setMobileDataAllowed(boolean allowed) {
        editor.putBoolean("allow_mobile_data", allowed).apply();
    }

    /**
     * 동시 재생 설정
     */
    public void setSimultaneousPlayEnabled(boolean enabled) {
        editor.putBoolean("audio_simultaneous_play", enabled).apply();
    }

    /**
     * 방송국 리스트 버전을 설정
     */
    public void setChannelVersion(int version) {
        editor.putInt("channel_version", version).apply();
    }

    /**
     * 패키지값
     */
    public void setPackageValue(String value) {
        // Writes under the same package-name key that getPackageValue reads.
        editor.putString(context.getPackageName(), value).apply();
    }

    /**
     * 최종 예약 시간을 갱신합니다.
     */
    public void setEndReserveTime(long endReserveTime) {
        editor.putLong("end_reserve_time", endReserveTime).apply();
    }

    /**
     * 전면 광고 시간을 설정합니다.
     */
    public void setInterstitialAdTime(long interstitialAdTime) {
        editor.putLong("interstitial_ad_time", interstitialAdTime).apply();
    }

    /**
     * 마지막 방송 자동 재생 설정
     */
    public void setLastBcAutoplay(boolean autoplay) {
        editor.putBoolean("last_bc_autoplay", autoplay).apply();
    }

    /**
     * 마지막으로 선택된 방송국 ID를 설정
     */
    public void setLastChannelId(int id) {
        editor.putInt("last_channel_id", id).apply();
    }

    /**
     * 광고제거 여부 설정
     */
    public void setAdsRemoved(boolean removed) {
        editor.putBoolean("remove_ads", removed).apply();
    }

    /**
     * 리뷰 작성 설정
     */
    public void setReviewed(boolean reviewed) {
        editor.putBoolean("review", reviewed).apply();
    }

    public void setFavoriteTabShown(boolean shown) {
        editor.putBoolean("show_favorite_tab", shown).apply();
    }
}
