// Stand-in for Crashlytics' com.crashlytics.android.answers.Answers kit: the project only starts it.
package com.crashlytics.android.answers;

public class Answers {
}
