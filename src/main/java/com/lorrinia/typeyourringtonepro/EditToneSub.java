/*
 * Pro-package subclass of the library's EditTone that adds nothing; ManageTonesSub launches it.
 */
package com.lorrinia.typeyourringtonepro;

import com.lorrinia.typeyourringtonelibrary.EditTone;

public class EditToneSub extends EditTone {

}
