// Stand-in for Unity's UnityPlayerActivity: not the real Unity player, a plain Activity that hosts
// GarveVioActivity as Unity would.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
