// Stand-in for the support library Fragment: only the members the app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    public Bundle g_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_2 = getArguments();
        b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return a(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        m();
    }

    @Override
    public void onResume() {
        super.onResume();
        o();
    }

    @Override
    public void onPause() {
        super.onPause();
        n();
    }

    @Override
    public void onStop() {
        super.onStop();
        p();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        q();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        a(requestCode, resultCode);
    }

    public void a(Context context) {
    }

    public void b(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void m() {
    }

    public void o() {
    }

    public void n() {
    }

    public void p() {
    }

    public void q() {
    }

    public void d(Bundle outState) {
    }

    public void a(int requestCode, int resultCode) {
    }

    public void a_(Bundle args) {
        setArguments(args);
    }

    public Activity c() {
        return getActivity();
    }

    public Context b() {
        return getContext();
    }

    public Resources d() {
        return getResources();
    }

    public boolean e() {
        return isAdded();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
