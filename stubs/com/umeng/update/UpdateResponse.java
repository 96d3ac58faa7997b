// Stand-in for Umeng's UpdateResponse: what an update check found (the stand-in never finds a new version).
package com.umeng.update;

public class UpdateResponse {
}
