/*
 * Holds OpenGL ES 2.0 shader source text as string constants: three vertex shaders and a set of
 * fragment shaders, where each fragment shader reads one frame from an external OES texture and
 * writes a recoloured or filtered pixel. A vertex shader and a fragment shader are meant to be
 * compiled and linked as a pair. Every varying a fragment shader reads must be declared and
 * written by the vertex shader it is linked with, or linking fails. The strings are compile-time
 * constants with no shared mutable state. The fragment shaders name their sampler either sTexture
 * or uSampler2d, so the code that binds the texture must look up the name the chosen fragment
 * shader uses.
 */
package com.dranoto.dsg.mmap.api.videorecord;

/**
 * Fields of an interface are implicitly public, static and final, so each constant below is a
 * fixed GLSL ES string that any implementing or importing class can read directly.
 */
public interface ShaderConstants {
    /**
     * Transforms each vertex by the 4x4 uniform uMVPMatrix and each texture coordinate by
     * uSTMatrix, keeping only the transformed x and y. The caller must set both matrices and feed
     * the aPosition and aTextureCoord attributes. Its only varying, vTextureCoord, matches the
     * fragment shaders below that declare vTextureCoord, so it can serve any of them except the
     * three soft-focus shaders, which read other varyings.
     */
    String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition;\n" +
                    "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * Vertex shader for FRAGMENT_SHADER_SOFT_FOCUS and FRAGMENT_SHADER_SOFT_FOCUS_1, which are the
     * only shaders that read vTexCoords11 together with vTexCoord. Besides the transformed
     * coordinate, it emits four diagonal neighbours offset by 0.004 in each axis. For a coordinate
     * (0.5, 0.5) the outputs are 00 = (0.496, 0.496), 02 = (0.504, 0.496), 20 = (0.504, 0.504) and
     * 22 = (0.496, 0.504). Computing them per vertex lets the fragment stage sample five taps
     * without doing the offset arithmetic itself.
     */
    String VERTEX_SHADER_SOFT_FOCUS =
            "\t\t\t\tuniform mat4 uMVPMatrix;\n" +
                    "\t\t\t\tuniform mat4 uSTMatrix;\n" +
                    "\t\t\t\tattribute highp vec4\taPosition;\n" +
                    "\t\t\t\tattribute mediump vec4\taTextureCoord;\n" +
                    "\t\t\t\tvarying mediump vec2\tvTexCoord;\n" +
                    "\t\t\t\tvarying mediump vec2\tvTexCoords11;\n" +
                    "\t\t\t\tvarying mediump vec2\tvTexCoords00;\n" +
                    "\t\t\t\tvarying mediump vec2\tvTexCoords02;\n" +
                    "\t\t\t\tvarying mediump vec2\tvTexCoords20;\n" +
                    "\t\t\t\tvarying mediump vec2\tvTexCoords22;\n" +
                    "\t\t\t\tvoid main(void)\n" +
                    "\t\t\t\t{\n" +
                    "\t\t\t\t\tfloat stepsizeX = 0.004;\n" +
                    "\t\t\t\t\tfloat stepsizeY = 0.004;\n" +
                    "\t\t\t\t\tgl_Position = uMVPMatrix * aPosition;\n" +
                    "\t\t\t\t\tvTexCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "\t\t\t\t\tvTexCoords11 = vTexCoord;\n" +
                    "\t\t\t\t\tvTexCoords00 = vTexCoord + vec2(-stepsizeX, -stepsizeY);\n" +
                    "\t\t\t\t\tvTexCoords02 = vTexCoord + vec2(stepsizeX, -stepsizeY);\n" +
                    "\t\t\t\t\tvTexCoords20 = vTexCoord + vec2(stepsizeX, stepsizeY);\n" +
                    "\t\t\t\t\tvTexCoords22 = vTexCoord + vec2(-stepsizeX, stepsizeY);\n" +
                    "\t\t\t\t}";

    /**
     * Pass-through shader that writes the sampled colour unchanged. The GL_OES_EGL_image_external
     * extension directive is required for the samplerExternalOES type. That sampler type means the
     * texture must be bound to the GL_TEXTURE_EXTERNAL_OES target, not GL_TEXTURE_2D.
     */
    String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Replaces r, g and b with their plain average and keeps the alpha. For example, (0.9, 0.3,
     * 0.0) becomes grey 0.4.
     */
    String FRAGMENT_SHADER_B_W =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "\tlowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "\tfloat rCol = color.r;\n" +
                    "\tfloat gCol = color.g;\n" +
                    "\tfloat bCol = color.b;\n" +
                    "\tfloat gray = (rCol + gCol + bCol)/3.0;\n" +
                    "\tif (gray > 1.0)\n" +
                    "\t\tgray = 1.0;\n" +
                    "\tcolor.rgb = vec3(gray, gray, gray);\n" +
                    "\tgl_FragColor = color;\n" +
                    "}\n";

    /**
     * Raises contrast about mid-grey 0.5 by a factor of 1.75. The colour is divided by alpha first
     * and multiplied back afterwards, so the stretch applies to unpremultiplied values. With alpha
     * 1, a channel of 0.8 becomes (0.8 − 0.5) × 1.75 + 0.5 = 1.025, and 0.2 becomes −0.025.
     * Because uOpacity is 1.0, the mix returns the contrast value unchanged. The output alpha is
     * forced to 1.0.
     */
    String FRAGMENT_SHADER_CONTRAST =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "varying vec2            vTextureCoord;\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "\tlowp float uContrast = 1.75;\n" +
                    "\tlowp float uOpacity = 1.0;\n" +
                    "\tlowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "\tcolor.rgb /= color.a;\n" +
                    "\tlowp vec3 contrast = ((color.rgb - 0.5) * max(uContrast, 0.0)) + 0.5;\n" +
                    "\tcontrast *= color.a;\n" +
                    "\tcolor.rgb *= color.a;\n" +
                    "\tgl_FragColor = vec4(mix(color.rgb, contrast, uOpacity), 1.0);\n" +
                    "}\n";

    /**
     * The contrast helper computes mix(0.5, c, value) = 0.5 + (c − 0.5) × value, so a value of 1.2
     * pushes 0.9 to 0.98 and 0.1 to 0.02. The shader then averages the channels into lum, ramps
     * from black toward colorHighlight by lum, and blends 20% of that ramp into the colour.
     * Finally it scales red and green by 0.85 and blue by 1.08. Traced for grey 0.5 at alpha 1:
     * lum is 0.5, the tint becomes about (0.477, 0.482, 0.5), and the output is about (0.406,
     * 0.410, 0.54). Alpha becomes 0.8a + 0.2, which stays 1.0 for opaque input.
     */
    String FRAGMENT_SHADER_COOL =
            "\t\t#extension GL_OES_EGL_image_external : require\n" +
                    "\t\tprecision mediump float;\n" +
                    "\t\tuniform samplerExternalOES\t\tuSampler2d;\n" +
                    "\t\tvarying vec2\t\t\t\tvTextureCoord;\n" +
                    "\t\tvec3 contrast(vec3 color, float value)\n" +
                    "\t\t{\n" +
                    "\t\t\tvec3 middle = vec3(0.5, 0.5, 0.5);\n" +
                    "\t\t\tvec3 conColor = mix(middle, color, value);\n" +
                    "\t\t\treturn conColor;\n" +
                    "\t\t}\n" +
                    "\t\tvoid main()\n" +
                    "\t\t{\n" +
                    "\t\t\tlowp vec4 color = texture2D(uSampler2d, vTextureCoord);\n" +
                    "\t\t\tlowp vec4 conColor = vec4(contrast(color.rgb, 1.2), color.a);\n" +
                    "\t\t\tlowp vec4 colorShadow = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "\t\t\tlowp vec4 colorHighlight = vec4(0.772549, 0.819607, 1.0, 1.0);\n" +
                    "\t\t\tfloat lum = (conColor.r + conColor.g + conColor.b)/3.0;\n" +
                    "\t\t\tlowp vec4 mixColor = mix(colorShadow, colorHighlight, lum);\n" +
                    "\t\t\tlowp vec4 tintColor = mix(conColor, mixColor, 0.2);\n" +
                    "\t\t\tlowp vec4 colorBalance = vec4(tintColor.r*0.85, tintColor.g*0.85, tintColor.b*1.08, tintColor.a);\n" +
                    "\t\t\tgl_FragColor = colorBalance;\n" +
                    "\t\t}";

    /**
     * Same steps as FRAGMENT_SHADER_COOL with two differences. The contrast factor is 1.8, so 0.9
     * becomes 1.22. lum is a weighted sum with weights 0.30, 0.59 and 0.11, which add up to 1.0,
     * so green affects the highlight ramp most.
     */
    String FRAGMENT_SHADER_COOL_2 =
            "\t\t#extension GL_OES_EGL_image_external : require\n" +
                    "\t\tprecision mediump float;\n" +
                    "\t\tuniform samplerExternalOES\t\tuSampler2d;\n" +
                    "\t\tvarying vec2\t\t\t\tvTextureCoord;\n" +
                    "\t\tvec3 contrast(vec3 color, float value)\n" +
                    "\t\t{\n" +
                    "\t\t\tvec3 middle = vec3(0.5, 0.5, 0.5);\n" +
                    "\t\t\tvec3 conColor = mix(middle, color, value);\n" +
                    "\t\t\treturn conColor;\n" +
                    "\t\t}\n" +
                    "\t\tvoid main()\n" +
                    "\t\t{\n" +
                    "\t\t\tlowp vec4 color = texture2D(uSampler2d, vTextureCoord);\n" +
                    "\t\t\tlowp vec4 conColor = vec4(contrast(color.rgb, 1.8), color.a);\n" +
                    "\t\t\tlowp vec4 colorShadow = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "\t\t\tlowp vec4 colorHighlight = vec4(0.772549, 0.819607, 1.0, 1.0);\n" +
                    "\t\t\tfloat lum = dot(vec3(0.30, 0.59, 0.11), conColor.xyz);\n" +
                    "\t\t\tlowp vec4 mixColor = mix(colorShadow, colorHighlight, lum);\n" +
                    "\t\t\tlowp vec4 tintColor = mix(conColor, mixColor, 0.2);\n" +
                    "\t\t\tlowp vec4 colorBalance = vec4(tintColor.r*0.85, tintColor.g*0.85, tintColor.b*1.08, tintColor.a);\n" +
                    "\t\t\tgl_FragColor = colorBalance;\n" +
                    "\t\t}";

    /**
     * Same as FRAGMENT_SHADER_COOL_2 except that contrast is back to 1.2 and the final scales are
     * 0.2 for red, 0.85 for green and 0.08 for blue. For the grey 0.5 tint traced under
     * FRAGMENT_SHADER_COOL, the output is roughly (0.095, 0.41, 0.04).
     */
    String FRAGMENT_SHADER_COOL_3 =
            "\t\t#extension GL_OES_EGL_image_external : require\n" +
                    "\t\tprecision mediump float;\n" +
                    "\t\tuniform samplerExternalOES\t\tuSampler2d;\n" +
                    "\t\tvarying vec2\t\t\t\tvTextureCoord;\n" +
                    "\t\tvec3 contrast(vec3 color, float value)\n" +
                    "\t\t{\n" +
                    "\t\t\tvec3 middle = vec3(0.5, 0.5, 0.5);\n" +
                    "\t\t\tvec3 conColor = mix(middle, color, value);\n" +
                    "\t\t\treturn conColor;\n" +
                    "\t\t}\n" +
                    "\t\tvoid main()\n" +
                    "\t\t{\n" +
                    "\t\t\tlowp vec4 color = texture2D(uSampler2d, vTextureCoord);\n" +
                    "\t\t\tlowp vec4 conColor = vec4(contrast(color.rgb, 1.2), color.a);\n" +
                    "\t\t\tlowp vec4 colorShadow = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "\t\t\tlowp vec4 colorHighlight = vec4(0.772549, 0.819607, 1.0, 1.0);\n" +
                    "\t\t\tfloat lum = dot(vec3(0.30, 0.59, 0.11), conColor.xyz);\n" +
                    "\t\t\tlowp vec4 mixColor = mix(colorShadow, colorHighlight, lum);\n" +
                    "\t\t\tlowp vec4 tintColor = mix(conColor, mixColor, 0.2);\n" +
                    "\t\t\tlowp vec4 colorBalance = vec4(tintColor.r*0.2, tintColor.g*0.85, tintColor.b*0.08, tintColor.a);\n" +
                    "\t\t\tgl_FragColor = colorBalance;\n" +
                    "\t\t}";

    /**
     * Inverts each channel as 1 − c, so (0.2, 0.5, 0.9) becomes (0.8, 0.5, 0.1). The sampled alpha
     * is discarded and the output is always opaque.
     */
    String FRAGMENT_SHADER_NEGATIVE =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "    lowp vec3 color = texture2D(sTexture, vTextureCoord).rgb;\n" +
                    "    lowp vec3 negative = vec3(1.0, 1.0, 1.0) - color;\n" +
                    "    gl_FragColor = vec4(negative, 1.0);\n" +
                    "}\n";

    /**
     * BrightnessContrastSaturation multiplies the colour by 1.5, then stretches it about 0.5 by
     * 1.3. It then moves it 90% of the way from a grey whose level is a weighted sum of the input
     * colour, taken before the brightness step. The result is averaged into lum to ramp from black
     * toward colorHighlight, and green is scaled by 1.1. Last, all four channels are multiplied by
     * smoothstep(0.75, 0.5, d), where d is the distance of the transformed texture coordinate from
     * (0.5, 0.5). That distance is 0 at the centre and about 0.707 at a corner.
     */
    String FRAGMENT_SHADER_NIGHT_VISION =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "varying vec2\t\t\tvTextureCoord;\n" +
                    "vec3 BrightnessContrastSaturation(vec3 color, float brt, float con, float sat)\n" +
                    "{\n" +
                    "\tvec3 black = vec3(0., 0., 0.);\n" +
                    "\tvec3 middle = vec3(0.5, 0.5, 0.5);\n" +
                    "\tfloat luminance = dot(color, vec3(0.2125, 0.7154, 0.0721));\n" +
                    "\tvec3 gray = vec3(luminance, luminance, luminance);\n" +
                    "\tvec3 brtColor = color * brt;\n" +
                    "\tvec3 conColor = mix(middle, brtColor, con);\n" +
                    "\tvec3 satColor = mix(gray, conColor, sat);\n" +
                    "\treturn satColor;\n" +
                    "}\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "\tvec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "\tvec3 result = BrightnessContrastSaturation(color.rgb, 1.5, 1.3, 0.9);\n" +
                    "\tlowp vec4 colorShadow = vec4(0.0, 0.0, 0.0, 1.);\n" +
                    "\tlowp vec4 colorHighlight = vec4(0.662745, 0.803921, 0.584313, 1.);\n" +
                    "\tfloat lum = (result.r + result.g + result.b)/3.0;\n" +
                    "\tlowp vec4 mixColor = mix(colorShadow, colorHighlight, lum);\n" +
                    "\tlowp vec4 colorBalance = vec4(mixColor.r, mixColor.g*1.1, mixColor.b, mixColor.a);\n" +
                    "\tfloat d = distance(vTextureCoord.xy, vec2(0.5,0.5));\n" +
                    "\tcolorBalance *= smoothstep(0.75, 0.5, d);\n" +
                    "\tgl_FragColor = colorBalance;\n" +
                    "}\n";

    /**
     * Leaves r, g and b unchanged and multiplies alpha by 0.3, so an opaque pixel leaves with
     * alpha 0.3.
     */
    String FRAGMENT_SHADER_OPACITY_30 =
            "\t\t\t#extension GL_OES_EGL_image_external : require\n" +
                    "\t\t\tprecision mediump float;\n" +
                    "\t\t\tuniform samplerExternalOES\tuSampler2d;\n" +
                    "\t\t\tvarying vec2\t\t\tvTextureCoord;\n" +
                    "\t\t\tvoid main (void)\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\tlowp vec4 color = texture2D(uSampler2d, vTextureCoord);\n" +
                    "\t\t\t\tfloat rCol = color.r;\n" +
                    "\t\t\t\tfloat gCol = color.g;\n" +
                    "\t\t\t\tfloat bCol = color.b;\n" +
                    "\t\t\t\tlowp float alphaNew = color.a * 0.3;\n" +
                    "\t\t\t\tgl_FragColor = vec4(rCol,gCol,bCol, alphaNew);\n" +
                    "\t\t\t}";

    /**
     * Samples red from 0.003 to the left and green from 0.003 to the right in texture space, while
     * blue comes from the unshifted first sample. The first sample is used only for its blue
     * channel. The offsets are in normalised coordinates, so the shift in pixels grows with the
     * texture width. The output alpha is always 1.0.
     */
    String FRAGMENT_SHADER_RGB_SHIFT =
            "\t\t#extension GL_OES_EGL_image_external : require\n" +
                    "\t\tprecision mediump float;\n" +
                    "\t\tuniform samplerExternalOES\tuSampler2d;\n" +
                    "\t\tvarying vec2\t\t\tvTextureCoord;\n" +
                    "\t\tvoid main (void)\n" +
                    "\t\t{\n" +
                    "\t\t\tlowp vec4 color = texture2D(uSampler2d, vTextureCoord);\n" +
                    "\t\t\tlowp vec3 result = vec3(0.0);\n" +
                    "\t\t\tlowp float redShiftX = -0.003;\n" +
                    "\t\t\tlowp float greenShiftX = 0.003;\n" +
                    "\t\t\tlowp vec2 vTexCoord1 = vTextureCoord + vec2(redShiftX , 0.0);\n" +
                    "\t\t\tlowp vec2 vTexCoord2 = vTextureCoord + vec2(greenShiftX, 0.0);\n" +
                    "\t\t\tlowp vec3 color1 = texture2D(uSampler2d, vTexCoord1).rgb;\n" +
                    "\t\t\tlowp vec3 color2 = texture2D(uSampler2d, vTexCoord2).rgb;\n" +
                    "\t\t\tresult = vec3(color1.r, color2.g, color.b);\n" +
                    "\t\t\tgl_FragColor = vec4(result, 1.0);\n" +
                    "\t\t}";

    /**
     * Each output channel is the dot product of the full RGBA colour with one vector. The fourth
     * vector picks out alpha alone, so alpha passes through. Opaque white (1, 1, 1, 1) becomes
     * (1.2, 1.0, 0.8, 1.0). The final mix has weight 1.0, so it returns outputColor itself.
     */
    String FRAGMENT_SHADER_SEPIA =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "    lowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "    vec4 matColor1 = vec4(0.3588, 0.7044, 0.1368, 0.0);\n" +
                    "    vec4 matColor2 = vec4(0.299, 0.587, 0.114, 0.0);\n" +
                    "    vec4 matColor3 = vec4(0.2392, 0.4696, 0.0912, 0.0);\n" +
                    "    vec4 matColor4 = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "    lowp vec4 outputColor = vec4(dot(color,matColor1), dot(color,matColor2), dot(color,matColor3), dot(color,matColor4));\n" +
                    "    gl_FragColor = mix(color, outputColor, 1.0);\n" +
                    "}\n";

    /**
     * Edge detector that reads only the red channel of the eight neighbours around the current
     * texel. The step is fixed at 1/1280 horizontally and 1/720 vertically, which is one texel
     * only for a texture of exactly those dimensions. In the sample names, m1 and p1 mean minus
     * and plus one step in x then y. h weighs the row above against the row below with weights 1,
     * 2, 1, and v does the same for the right column against the left. mag = 1 − length(h, v): a
     * flat area gives 1, which is at least 0.8, so the pixel turns white. An edge with length 0.5
     * gives grey 0.5. A length above 1 gives a negative value. The alpha comes from the centre
     * sample.
     */
    String FRAGMENT_SHADER_SKETCH =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "\tlowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "\tfloat width = 1280.0;\n" +
                    "\tfloat height = 720.0;\n" +
                    "\tfloat magT = 0.8;\n" +
                    "\tvec2 stp0 = vec2(1.0/width, 0.0);\n" +
                    "\tvec2 st0p = vec2(0.0, 1.0/height);\n" +
                    "\tvec2 stpp = vec2(1.0/width, 1.0/height);\n" +
                    "\tvec2 stpm = vec2(1.0/width, -1.0/height);\n" +
                    "\tfloat im1m1 = texture2D(sTexture, vTextureCoord-stpp).r;\n" +
                    "\tfloat ip1p1 = texture2D(sTexture, vTextureCoord+stpp).r;\n" +
                    "\tfloat im1p1 = texture2D(sTexture, vTextureCoord-stpm).r;\n" +
                    "\tfloat ip1m1 = texture2D(sTexture, vTextureCoord+stpm).r;\n" +
                    "\tfloat im10 = texture2D(sTexture, vTextureCoord-stp0).r;\n" +
                    "\tfloat ip10 = texture2D(sTexture, vTextureCoord+stp0).r;\n" +
                    "\tfloat i0m1 = texture2D(sTexture, vTextureCoord-st0p).r;\n" +
                    "\tfloat i0p1 = texture2D(sTexture, vTextureCoord+st0p).r;\n" +
                    "\tfloat h = -1.0*im1p1 - 2.0*i0p1 - 1.0*ip1p1 + 1.0*im1m1 + 2.0*i0m1 + 1.0*ip1m1;\n" +
                    "\tfloat v = -1.0*im1m1 - 2.0*im10 - 1.0*im1p1 + 1.0*ip1m1 + 2.0*ip10 + 1.0*ip1p1;\n" +
                    "\tfloat mag = 1.0 - length(vec2(h, v));\n" +
                    "\tif (mag < magT)\n" +
                    "\t{\n" +
                    "\t\tcolor.rgb = vec3(mag);\n" +
                    "\t}\n" +
                    "\telse\n" +
                    "\t{\n" +
                    "\t\tcolor.rgb = vec3(1.0);\n" +
                    "\t}\n" +
                    "\tgl_FragColor = color;\n" +
                    "}\n";

    /**
     * Requires VERTEX_SHADER_SOFT_FOCUS for vTexCoords11 and the diagonal taps. blur averages five
     * samples with weight 0.2 each. The horizontal distance from the centre is scaled by 1.777
     * before squaring. Inside a squared radius of 0.065, the sharp sample is returned. Outside it,
     * the blurred colour is darkened toward black by 0.47 × offset / 0.16, where offset is the
     * amount by which the squared radius exceeds 0.065; the darkening is capped at 0.47 once
     * offset passes 0.16. For example, a squared radius of 0.145 gives a level of 0.235, so 76.5%
     * brightness remains. At a corner the squared radius is about 1.04, so the level is 0.47.
     */
    String FRAGMENT_SHADER_SOFT_FOCUS =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "\tprecision mediump float;\n" +
                    "\tuniform samplerExternalOES\tuSampler2d;\n" +
                    "\tvarying mediump vec2\tvTexCoords11;\n" +
                    "\tvarying mediump vec2\tvTexCoords00;\n" +
                    "\tvarying mediump vec2\tvTexCoords02;\n" +
                    "\tvarying mediump vec2\tvTexCoords20;\n" +
                    "\tvarying mediump vec2\tvTexCoords22;\n" +
                    "\tvarying vec2 vTexCoord;\n" +
                    "\tvec4 blur()\n" +
                    "\t{\n" +
                    "\t\tlowp vec4 sum = vec4(0.0);\n" +
                    "\t\tsum = texture2D(uSampler2d, vTexCoords11) + texture2D(uSampler2d, vTexCoords00) +\n" +
                    "\t\t\ttexture2D(uSampler2d, vTexCoords02) + texture2D(uSampler2d, vTexCoords20) +\n" +
                    "\t\t\ttexture2D(uSampler2d, vTexCoords22);\n" +
                    "\t\tsum = 0.2 * sum;\n" +
                    "\t\treturn sum;\n" +
                    "\t}\n" +
                    "\tvec4 softFocus()\n" +
                    "\t{\n" +
                    "\t\tlowp vec4 color = vec4(0.0);\n" +
                    "\t\tlowp vec4 sum = vec4(0.0);\n" +
                    "\t\tfloat distX = (vTexCoord.x - 0.5)*1.777;\n" +
                    "\t\tfloat distY = (vTexCoord.y - 0.5);\n" +
                    "\t\tfloat radiusSq = distX*distX + distY*distY;\n" +
                    "\t\tfloat focusRadiusSq = 0.065;\n" +
                    "\t\tfloat feather = 0.16;\n" +
                    "\t\tfloat colorIntensity = 0.47;\n" +
                    "\t\tif (radiusSq >= focusRadiusSq)\n" +
                    "\t\t{\n" +
                    "\t\t\tcolor = blur();\n" +
                    "\t\t\tlowp vec3 tint = vec3(0.0, 0.0, 0.0);\n" +
                    "\t\t\tfloat featherOffset = radiusSq - focusRadiusSq;\n" +
                    "\t\t\tlowp float fColorLevel = colorIntensity;\n" +
                    "\t\t\tif ( featherOffset <= feather )\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\tfloat fLevel = featherOffset / feather;\n" +
                    "\t\t\t\tfColorLevel = colorIntensity * fLevel;\n" +
                    "\t\t\t}\n" +
                    "\t\t\tlowp vec3 tintColor = mix(color.rgb, tint, fColorLevel);\n" +
                    "\t\t\treturn vec4(tintColor, color.a);\n" +
                    "\t\t}\n" +
                    "\t\telse\n" +
                    "\t\t{\n" +
                    "\t\t\treturn texture2D(uSampler2d, vTexCoord);\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "\tvoid main (void)\n" +
                    "\t{\n" +
                    "\t\tgl_FragColor = softFocus();\n" +
                    "\t}";

    /**
     * Also requires VERTEX_SHADER_SOFT_FOCUS, and uses the true radius rather than its square,
     * with x again scaled by 1.777. Below a radius of 0.1 the original sample is returned. Beyond
     * it, the shader blends from the original toward the blur by (r − 0.1) / 0.9. From a radius of
     * 0.5 it darkens toward black by (r − 0.5) / 0.5. At r = 0.55 this gives half blur and 10%
     * darkening. At r = 1.0 both weights reach 1, so the result is black. Alpha is taken from the
     * blurred colour.
     */
    String FRAGMENT_SHADER_SOFT_FOCUS_1 =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES\tuSampler2d;\n" +
                    "varying mediump vec2\tvTexCoords11;\n" +
                    "varying mediump vec2\tvTexCoords00;\n" +
                    "varying mediump vec2\tvTexCoords02;\n" +
                    "varying mediump vec2\tvTexCoords20;\n" +
                    "varying mediump vec2\tvTexCoords22;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "vec4 blur()\n" +
                    "{\n" +
                    "\tlowp vec4 sum = vec4(0.0);\n" +
                    "\tsum = texture2D(uSampler2d, vTexCoords11) + texture2D(uSampler2d, vTexCoords00) +\n" +
                    "\t\ttexture2D(uSampler2d, vTexCoords02) + texture2D(uSampler2d, vTexCoords20) +\n" +
                    "\t\ttexture2D(uSampler2d, vTexCoords22);\n" +
                    "\tsum = 0.2 * sum;\n" +
                    "\treturn sum;\n" +
                    "}\n" +
                    "vec4 softFocus()\n" +
                    "{\n" +
                    "\tlowp vec4 color = vec4(0.0);\n" +
                    "\tlowp vec4 sum = vec4(0.0);\n" +
                    "\tlowp vec4 original = texture2D(uSampler2d, vTexCoord);\n" +
                    "\tfloat distX = (vTexCoord.x - 0.5)*1.777;\n" +
                    "\tfloat distY = (vTexCoord.y - 0.5);\n" +
                    "\tfloat radius = sqrt(distX*distX + distY*distY);\n" +
                    "\tif (radius >= 0.1)\n" +
                    "\t{\n" +
                    "\t\tcolor = blur();\n" +
                    "\t\tlowp vec3 tint = vec3(0.0, 0.0, 0.0);\n" +
                    "\t\tlowp float fColorLevel = 0.0;\n" +
                    "\t\tlowp vec3 originalAndBlurColor = mix(original.rgb, color.rgb, (radius - 0.1) / 0.9 );\n" +
                    "\t\tif ( radius >= 0.5 ){\n" +
                    "\t\t\tfColorLevel = ( radius - 0.5 ) / 0.5 ;\n" +
                    "\t\t}\n" +
                    "\t\tlowp vec3 originalAndBlurColorAndTint = mix(originalAndBlurColor.rgb, tint.rgb, fColorLevel);\n" +
                    "\t\treturn vec4(originalAndBlurColorAndTint, color.a);\n" +
                    "\t}\n" +
                    "\telse\n" +
                    "\t{\n" +
                    "\t\treturn original;\n" +
                    "\t}\n" +
                    "}\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "\tgl_FragColor = softFocus();\n" +
                    "}\n";

    /**
     * Pairs with FRAGMENT_SHADER_SOFT_FOCUS_2. It emits the same four diagonal taps at ±0.004 as
     * VERTEX_SHADER_SOFT_FOCUS but has no vTexCoords11. The fragment side therefore uses vTexCoord
     * as its centre tap.
     */
    String VERTEX_SHADER_SOFT_FOCUS_2 =
            "\t\t\t\t\tuniform mat4 uMVPMatrix;\n" +
                    "\t\t\t\t\tuniform mat4 uSTMatrix;\n" +
                    "\t\t\t\t\tattribute highp vec4\taPosition;\n" +
                    "\t\t\t\t\tattribute mediump vec4\taTextureCoord;\n" +
                    "\t\t\t\t\tvarying mediump vec2\tvTexCoord;\n" +
                    "\t\t\t\t\tvarying mediump vec2\tvTexCoords00;\n" +
                    "\t\t\t\t\tvarying mediump vec2\tvTexCoords02;\n" +
                    "\t\t\t\t\tvarying mediump vec2\tvTexCoords20;\n" +
                    "\t\t\t\t\tvarying mediump vec2\tvTexCoords22;\n" +
                    "\t\t\t\t\tvoid main(void)\n" +
                    "\t\t\t\t\t{\n" +
                    "\t\t\t\t\t\tgl_Position = uMVPMatrix * aPosition;\n" +
                    "\t\t\t\t\t\tvTexCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "\t\t\t\t\t\tfloat stepsizeX = 0.004;\n" +
                    "\t\t\t\t\t\tfloat stepsizeY = 0.004;\n" +
                    "\t\t\t\t\t\tvTexCoords00 = vTexCoord + vec2(-stepsizeX, -stepsizeY);\n" +
                    "\t\t\t\t\t\tvTexCoords02 = vTexCoord + vec2(stepsizeX, -stepsizeY);\n" +
                    "\t\t\t\t\t\tvTexCoords20 = vTexCoord + vec2(stepsizeX, stepsizeY);\n" +
                    "\t\t\t\t\t\tvTexCoords22 = vTexCoord + vec2(-stepsizeX, stepsizeY);\n" +
                    "\t\t\t\t\t}";

    /**
     * The blur here averages vTexCoord and the four diagonals. FogFactor = 1.2 × exp(−11 × 0.125 ×
     * d), where d is the distance from the centre. It is 1.2 at the centre and about 0.603 at d =
     * 0.5. The output is the average of two things. One is the blur mixed toward the sharp colour
     * by FogFactor / 2. The other is the sharp colour scaled toward black by FogFactor. At the
     * centre, the weight above 1 makes that second term 1.2 times the colour.
     */
    String FRAGMENT_SHADER_SOFT_FOCUS_2 =
            "\t\t\t\t\t#extension GL_OES_EGL_image_external : require\n" +
                    "\t\t\t\t\tprecision mediump float;\n" +
                    "\t\t\t\t\tuniform samplerExternalOES\tuSampler2d;\n" +
                    "\t\t\t\t\tvarying mediump vec2\t\tvTexCoord;\n" +
                    "\t\t\t\t\tvarying mediump vec2\t\tvTexCoords00;\n" +
                    "\t\t\t\t\tvarying mediump vec2\t\tvTexCoords02;\n" +
                    "\t\t\t\t\tvarying mediump vec2\t\tvTexCoords20;\n" +
                    "\t\t\t\t\tvarying mediump vec2\t\tvTexCoords22;\n" +
                    "\t\t\t\t\tvec4 blur()\n" +
                    "\t\t\t\t\t{\n" +
                    "\t\t\t\t\t\tlowp vec4 sum = vec4(0.0);\n" +
                    "\t\t\t\t\t\tsum = texture2D(uSampler2d, vTexCoord) + texture2D(uSampler2d, vTexCoords00) +\n" +
                    "\t\t\t\t\t\t\ttexture2D(uSampler2d, vTexCoords02) + texture2D(uSampler2d, vTexCoords20) +\n" +
                    "\t\t\t\t\t\t\ttexture2D(uSampler2d, vTexCoords22);\n" +
                    "\t\t\t\t\t\tsum = 0.2 * sum;\n" +
                    "\t\t\t\t\t\treturn sum;\n" +
                    "\t\t\t\t\t}\n" +
                    "\t\t\t\t\tvoid main()\n" +
                    "\t\t\t\t\t{\n" +
                    "\t\t\t\t\t\t float FogDensity = 11.;\n" +
                    "\t\t\t\t\t\t vec4 FogColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "\t\t\t\t\t\t vec4 color = texture2D(uSampler2d, vTexCoord);\n" +
                    "\t\t\t\t\t\t float FogDistance = distance(vec2(0.5,0.5),vTexCoord)*0.125;\n" +
                    "\t\t\t\t\t\t float FogFactor = exp(-abs(FogDistance * FogDensity))*1.2;\n" +
                    "\t\t\t\t\t\t vec4 blurColor = blur();\n" +
                    "\t\t\t\t\t\t lowp vec4 mixBlurColor = mix(blurColor, color, FogFactor * 0.5);\n" +
                    "\t\t\t\t\t\t vec4 mixFogColor = mix(FogColor, color, FogFactor);\n" +
                    "\t\t\t\t\t\t vec4 mixColor = mix(mixFogColor, mixBlurColor, 0.5);\n" +
                    "\t\t\t\t\t\t gl_FragColor = mixColor;\n" +
                    "\t\t\t\t\t}";

    /**
     * The contrast helper stretches about 0.5 by 1.2. The channels are then scaled by 0.8, 1.1 and
     * 1.05, and the colour is passed through filter twice, first with yellowColor and then with
     * redColor. For opaque inputs, the terms with (1 − alpha) vanish and each pass reduces to c² +
     * 2 × k × c × (1 − c) per channel, where k is the blend colour's channel. A green of 0.5
     * against yellow 0.827451 becomes 0.25 + 0.4137 = 0.664. The final mix keeps 27.451% of the
     * untouched sample.
     */
    String FRAGMENT_SHADER_SUNSET =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "vec3 contrast(vec3 color, float value)\n" +
                    "{\n" +
                    "\tvec3 middle = vec3(0.5, 0.5, 0.5);\n" +
                    "\tvec3 conColor = mix(middle, color, value);\n" +
                    "\treturn conColor;\n" +
                    "}\n" +
                    "vec4 filter(vec4 color)\n" +
                    "{\n" +
                    "\tlowp vec4 yellowColor = vec4(1.0, 0.827451, 0.315686, 1.0);\n" +
                    "\tlowp vec4 redColor = vec4(1.0, 0.290196, 0.252941, 1.0);\n" +
                    "\tlowp vec4 blendColor = color * (yellowColor.a * (color/color.a) + (2.0 * yellowColor * (1.0 - (color/color.a)))) + yellowColor * (1.0 - color.a) + color * (1.0 - yellowColor.a);\n" +
                    "\tlowp vec4 blendColor2 = blendColor * (redColor.a * (blendColor/blendColor.a) + (2.0 * redColor * (1.0 - (blendColor/blendColor.a)))) + redColor * (1.0 - blendColor.a) + blendColor * (1.0 - redColor.a);\n" +
                    "\treturn blendColor2;\n" +
                    "}\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "\tlowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "\tlowp vec3 conColor = contrast(color.rgb, 1.2);\n" +
                    "\tlowp vec3 conColorAdjust = vec3(conColor.r*0.8, conColor.g*1.1, conColor.b*1.05);\n" +
                    "\tlowp vec4 newColor = filter(vec4(conColorAdjust, color.a));\n" +
                    "\tlowp vec4 mixColor = mix(newColor, color, 0.27451);\n" +
                    "\tgl_FragColor = mixColor;\n" +
                    "}\n";

    /**
     * Identical to FRAGMENT_SHADER_SUNSET except that the second blend colour is (1.0, 0.5, 0.3,
     * 1.0). Only the redColor pass gives different results.
     */
    String FRAGMENT_SHADER_SUNSET_2 =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "vec3 contrast(vec3 color, float value)\n" +
                    "{\n" +
                    "\tvec3 middle = vec3(0.5, 0.5, 0.5);\n" +
                    "\tvec3 conColor = mix(middle, color, value);\n" +
                    "\treturn conColor;\n" +
                    "}\n" +
                    "vec4 filter(vec4 color)\n" +
                    "{\n" +
                    "\tlowp vec4 yellowColor = vec4(1.0, 0.827451, 0.315686, 1.0);\n" +
                    "\tlowp vec4 redColor = vec4(1.0, 0.5, 0.3, 1.0);\n" +
                    "\tlowp vec4 blendColor = color * (yellowColor.a * (color/color.a) + (2.0 * yellowColor * (1.0 - (color/color.a)))) + yellowColor * (1.0 - color.a) + color * (1.0 - yellowColor.a);\n" +
                    "\tlowp vec4 blendColor2 = blendColor * (redColor.a * (blendColor/blendColor.a) + (2.0 * redColor * (1.0 - (blendColor/blendColor.a)))) + redColor * (1.0 - blendColor.a) + blendColor * (1.0 - redColor.a);\n" +
                    "\treturn blendColor2;\n" +
                    "}\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "\tlowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "\tlowp vec3 conColor = contrast(color.rgb, 1.2);\n" +
                    "\tlowp vec3 conColorAdjust = vec3(conColor.r*0.8, conColor.g*1.1, conColor.b*1.05);\n" +
                    "\tlowp vec4 newColor = filter(vec4(conColorAdjust, color.a));\n" +
                    "\tlowp vec4 mixColor = mix(newColor, color, 0.27451);\n" +
                    "\tgl_FragColor = mixColor;\n" +
                    "}\n";

    /**
     * Multiplies r, g and b by smoothstep(0.75, 0.5, d), where d is the distance of the
     * transformed coordinate from (0.5, 0.5). The output alpha is always 1.0.
     */
    String FRAGMENT_SHADER_VIGNETTE =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "    vec3 rgb = texture2D(sTexture, vTextureCoord).xyz;\n" +
                    "    float d = distance(vTextureCoord.xy, vec2(0.5,0.5));\n" +
                    "    rgb *= smoothstep(0.75, 0.5, d);\n" +
                    "    gl_FragColor = vec4(vec3(rgb),1.0);\n" +
                    "}\n";

}
