/*
 * Reply of a video upload, reduced to its status code.
 */
package com.tellebex.gszhqd.Bean

class UploadVideoResponse(val status: Int)
