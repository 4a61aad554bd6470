/*
 * Stand-in for react-native-screens' fragment factory, which is served only as npm source that
 * needs React Native's Gradle toolchain. A plain FragmentFactory: fragments are built as usual.
 */
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
