/*
 * Holds one match as parsed from the server and carries it between screens as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, so a new field
 * must be added to both at the same position. nextStatus gives the value a follow toggle would
 * send, and toggleStatus flips the local fav flag.
 */
package com.zenlanor.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * One match as the server lists it; remarks and fav are the asking user's.
 */
public final class Match implements Parcelable {
    public String id;
    public String leagueId;
    public String league;
    public String home;
    public String away;
    public int homeScore;
    public int awayScore;
    /** Kick-off, epoch seconds. */
    public long time;
    /** inplay, upcoming or ended. */
    public String state;
    public String tip;
    public String remarks;
    /** 1 when the user follows this match. */
    public int fav;
    /** When the list holding this match was fetched. */
    public DateTime fetchedAt;

    public Match() {}

    public String getRemarks() {
        return remarks;
    }

    /** The follow status that a toggle sends: "0" to stop following, "1" to follow. */
    public String nextStatus() {
        // For fav 1 this returns "0"; any other value, including 0, returns "1".
        return fav == 1 ? "0" : "1";
    }

    public void toggleStatus() {
        // Any value other than 1 becomes 1, so this always leaves fav as 0 or 1.
        fav = fav == 1 ? 0 : 1;
    }

    private Match(Parcel in) {
        id = in.readString();
        leagueId = in.readString();
        league = in.readString();
        home = in.readString();
        away = in.readString();
        homeScore = in.readInt();
        awayScore = in.readInt();
        time = in.readLong();
        state = in.readString();
        tip = in.readString();
        remarks = in.readString();
        fav = in.readInt();
        long fetched = in.readLong();
        // A negative value is the marker writeToParcel uses for a null fetchedAt, and it reads
        // back as null.
        fetchedAt = fetched < 0 ? null : new DateTime(fetched);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(leagueId);
        out.writeString(league);
        out.writeString(home);
        out.writeString(away);
        out.writeInt(homeScore);
        out.writeInt(awayScore);
        out.writeLong(time);
        out.writeString(state);
        out.writeString(tip);
        out.writeString(remarks);
        out.writeInt(fav);
        out.writeLong(fetchedAt == null ? -1 : fetchedAt.getMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
