/*
 * Subclasses FileProvider unchanged, giving the SDK its own provider class.
 */
package com.telderex.fbsdk;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
