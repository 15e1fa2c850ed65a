/*
 * Declares an empty class holding no fields or methods.
 */
package com.elsarix.extensions.camera;

public class CameraParameters 
{
}
