package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.bo.BgmBO;

/**
 * The music panel of the recorder and of the editor: the device's songs, or the search for one
 * (isSearch). The music picked goes back to the host in the {@link MusicInfo} it was opened with.
 */
public class SongSelectFra extends EditBaseFra {
    public boolean isSearch;
    private MusicInfo musicInfo;
    private Fragment child;

    /** The music of a short video: the one picked, where from, and how it is mixed. */
    public static class MusicInfo implements Parcelable {
        public int id = -1;
        public String name;
        public String path;
        public String coverUrl;
        public String extra;
        /** 1: the recorder, 2: the editor, 3: the device's songs. */
        public int entryType;
        public int source;
        public int selectType;
        public boolean hasBgm;
        public boolean bgmOnly;
        public boolean recordedWithMusic;
        public boolean isMagic;
        public int selectedTab;
        public int selectedPosition = -1;
        public BgmBO selectedBgm;

        public MusicInfo() {
        }

        protected MusicInfo(Parcel in) {
            id = in.readInt();
            name = in.readString();
            path = in.readString();
            coverUrl = in.readString();
            extra = in.readString();
            entryType = in.readInt();
            source = in.readInt();
            selectType = in.readInt();
            hasBgm = in.readInt() == 1;
            bgmOnly = in.readInt() == 1;
            recordedWithMusic = in.readInt() == 1;
            isMagic = in.readInt() == 1;
            selectedTab = in.readInt();
            selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(path);
            dest.writeString(coverUrl);
            dest.writeString(extra);
            dest.writeInt(entryType);
            dest.writeInt(source);
            dest.writeInt(selectType);
            dest.writeInt(hasBgm ? 1 : 0);
            dest.writeInt(bgmOnly ? 1 : 0);
            dest.writeInt(recordedWithMusic ? 1 : 0);
            dest.writeInt(isMagic ? 1 : 0);
            dest.writeInt(selectedTab);
            dest.writeInt(selectedPosition);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
            @Override
            public MusicInfo createFromParcel(Parcel in) {
                return new MusicInfo(in);
            }

            @Override
            public MusicInfo[] newArray(int size) {
                return new MusicInfo[size];
            }
        };
    }

    public static SongSelectFra newInstance(MusicInfo musicInfo) {
        SongSelectFra fragment = new SongSelectFra();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_music_info", musicInfo);
        fragment.setArguments(bundle);
        fragment.musicInfo = musicInfo;
        fragment.fullScreen = true;
        return fragment;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (musicInfo == null && getArguments() != null) {
            musicInfo = getArguments().getParcelable("param_music_info");
        }
        return inflater.inflate(R.layout.fra_song_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
    }

    /** Shows the search, or the device's songs, for the music info as it is now. */
    public void refreshView() {
        if (!isAdded()) {
            return;
        }
        release();
        child = isSearch ? SongSearchFra.newInstance(musicInfo) : SongLocalMusicFra.newInstance(musicInfo);
        getChildFragmentManager().beginTransaction().replace(R.id.song_select_container, child).commitAllowingStateLoss();
    }

    /** The panel is left: the song list shown hands back its music. */
    @Override
    public void onFragmentReady() {
        if (child instanceof EditBaseFra) {
            ((EditBaseFra) child).onFragmentReady();
        }
    }

    /** Stops the song being tried and the search. */
    public void release() {
        if (child instanceof SongLocalMusicFra) {
            ((SongLocalMusicFra) child).stopBgm();
        } else if (child instanceof SongSearchFra) {
            ((SongSearchFra) child).releasePresenter();
        }
    }
}
