/*
 * One preview entry; GPreviewBuilder.setData reads only its url.
 */
package com.torteren.secondmoveliveproject.lookimage.bean

class ImageViewInfo {
    var url = ""
}
