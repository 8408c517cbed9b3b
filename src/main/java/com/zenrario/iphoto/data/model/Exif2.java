/*
 * Holds a photo's EXIF metadata as plain String fields named after the EXIF tags, each read and
 * written through its own getter and setter with no parsing, conversion or validation. Numeric and
 * coded values such as FNumber, GPSLatitude or Orientation stay text, so any arithmetic or
 * decoding falls to the caller. Some values only make sense in pairs, such as a GPS coordinate and
 * its Ref field or a thumbnail offset and its length, yet the class never links or checks them.
 * Every field starts null and changes only through its setter.
 */
package com.zenrario.iphoto.data.model;

/**
 * No constructor is declared, so the implicit no-argument one creates an instance with every field
 * null; nothing is final, so one instance can be filled step by step.
 */
public class Exif2 {
    /**
     * DateTimeOriginal, DateTime and DateTimeDigitized are three independent timestamps kept as
     * text; nothing here compares, parses or copies one into another.
     */
    private String DateTimeOriginal;
    private String ExposureTime;
    private String FNumber;
    private String ExposureProgram;
    /**
     * ISO and ISOSpeedRatings are separate fields with separate accessors; setting one leaves the
     * other unchanged, so a reader needing a sensitivity value has to check both.
     */
    private String ISO;
    private String ISOSpeedRatings;
    /**
     * ShutterSpeedValue and ShutterSpeed are distinct fields; in EXIF, ShutterSpeedValue is an
     * APEX value rather than a time in seconds, and no conversion between them happens here.
     */
    private String ShutterSpeedValue;
    private String ApertureValue;
    private String ExposureBiasValue;
    /**
     * MAXApertureValue and MaxApertureValue differ only in letter case and are two independent
     * fields, each with its own getter and setter; writing one never updates the other.
     */
    private String MAXApertureValue;
    private String MaxApertureValue;
    private String SubjectLocation;
    private String WhiteBalance;
    private String FocalLength;
    private String SceneCaptureType;
    private String ExposureMode;
    private String GPSStatus;
    private String LightSource;
    private String LensSpecifications;
    private String LensMake;
    private String LensModel;
    private String Make;
    private String Model;
    private String ShutterSpeed;
    /**
     * GPSLongitude and GPSLatitude hold the coordinate without a sign; in EXIF the hemisphere
     * comes from GPSLongitudeRef and GPSLatitudeRef, which are stored separately and must be read
     * alongside them.
     */
    private String GPSLongitude;
    private String GPSLatitude;
    /**
     * In EXIF, GPSAltitudeRef tells whether GPSAltitude is measured above or below sea level, so
     * the altitude alone does not give its sign.
     */
    private String GPSAltitudeRef;
    private String GPSAltitude;
    private String GPSDateStamp;
    /**
     * JPEGInterchangeFormatLength and JPEGInterchangeFormat describe the embedded thumbnail as a
     * byte length and a byte offset; they are meaningful only as a pair.
     */
    private String JPEGInterchangeFormatLength;
    private String JPEGInterchangeFormat;
    /**
     * StripByteCounts and StripOffsets likewise pair per-strip sizes with per-strip positions,
     * each held here as a single string rather than a list.
     */
    private String StripByteCounts;
    private String StripOffsets;
    private String ResolutionUnit;
    private String DateTimeDigitized;
    /**
     * In EXIF, MakerNote is vendor-specific binary data; here it is just a String, so its content
     * depends entirely on whatever produced the value.
     */
    private String MakerNote;
    private String ComponentsConfiguration;
    private String CompressedBitsPerPixel;
    private String ColorSpace;
    private String Flash;
    /**
     * ApertureSize and ImageSize are kept like any other field; nothing here derives them from
     * FNumber, ImageWidth or ImageLength.
     */
    private String ApertureSize;
    private String ImageSize;
    private String DateTime;
    private String Orientation;
    private String Artist;
    private String Copyright;
    private String Software;
    private String ExposureIndex;
    private String DigitalZoomRatio;
    private String ExifVersion;
    private String GPSAreaInformation;
    private String FlashpixVersion;
    private String FlashEnergy;
    private String SceneType;
    private String FileSource;
    private String GainControl;
    private String Contrast;
    private String Saturation;
    /**
     * ImageWidth and ImageLength are separate from PixelXDimension and PixelYDimension; the class
     * keeps all four and never reconciles them.
     */
    private String ImageWidth;
    private String BitsPerSample;
    private String PhotometricInterpretation;
    private String SamplesPerPixel;
    private String PlanarConfiguration;
    private String ImageLength;
    private String Compression;
    private String ImageDescription;
    private String ImageUniqueID;
    private String AspectFrame;
    private String ReferenceBlackWhite;
    private String PrimaryChromaticities;
    private String DeviceSettingDescription;
    private String UserComment;
    /**
     * JpgFromRaw is held as a String like the rest, so any image data it carries has to be encoded
     * as text rather than bytes.
     */
    private String JpgFromRaw;
    private String RowsPerStrip;
    private String PixelXDimension;
    private String PixelYDimension;
    private String OECF;
    private String TransferFunction;
    private String GPSVersionID;
    private String GPSLatitudeRef;
    private String GPSLongitudeRef;
    private String GPSSpeed;
    private String GPSTimeStamp;
    private String GPSTrack;
    private String GPSMapDatum;
    private String GPSMeasureMode;
    private String GPSDOP;
    /**
     * GPSDestBearing with GPSDestBearingRef and GPSDestDistance with GPSDestDistanceRef follow the
     * same value-plus-reference pattern as the coordinates.
     */
    private String GPSDestBearing;
    private String GPSDestBearingRef;
    private String GPSDestDistance;
    private String GPSDestDistanceRef;


    /**
     * Each getter returns the stored reference as is and each setter overwrites it; passing null
     * puts a field back to its unset state, and empty strings are kept as given.
     */
    public String getApertureSize() {
        return ApertureSize;
    }

    public void setApertureSize(String apertureSize) {
        ApertureSize = apertureSize;
    }

    public String getImageSize() {
        return ImageSize;
    }

    public void setImageSize(String imageSize) {
        ImageSize = imageSize;
    }

    public String getLensMake() {
        return LensMake;
    }

    public void setLensMake(String lensMake) {
        LensMake = lensMake;
    }

    public String getLensModel() {
        return LensModel;
    }

    public void setLensModel(String lensModel) {
        LensModel = lensModel;
    }

    public String getLensSpecifications() {
        return LensSpecifications;
    }

    public void setLensSpecifications(String lensSpecifications) {
        LensSpecifications = lensSpecifications;
    }

    /**
     * These accessors touch only MAXApertureValue; getMaxApertureValue and setMaxApertureValue
     * further down work on the other field.
     */
    public String getMAXApertureValue() {
        return MAXApertureValue;
    }

    public void setMAXApertureValue(String MAXApertureValue) {
        this.MAXApertureValue = MAXApertureValue;
    }

    /**
     * getShutterSpeed and getShutterSpeedValue return different fields, so code that reads one
     * after writing the other gets null or a stale value.
     */
    public String getShutterSpeed() {
        return ShutterSpeed;
    }

    public void setShutterSpeed(String shutterSpeed) {
        ShutterSpeed = shutterSpeed;
    }

    public String getShutterSpeedValue() {
        return ShutterSpeedValue;
    }

    public void setShutterSpeedValue(String shutterSpeedValue) {
        ShutterSpeedValue = shutterSpeedValue;
    }

    public String getApertureValue() {
        return ApertureValue;
    }

    public void setApertureValue(String apertureValue) {
        ApertureValue = apertureValue;
    }

    /**
     * 艺术家
     */

    public String getArtist() {
        // Returns null until setArtist has been called, since no default is assigned.
        return Artist;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    /**
     * 纵横比
     */

    public String getAspectFrame() {
        return AspectFrame;
    }

    public void setAspectFrame(String aspectFrame) {
        AspectFrame = aspectFrame;
    }

    /**
     * 每个样本的比特数
     */

    public String getBitsPerSample() {
        return BitsPerSample;
    }

    public void setBitsPerSample(String bitsPerSample) {
        BitsPerSample = bitsPerSample;
    }

    /**
     * 颜色空间信息
     */

    public String getColorSpace() {
        // In EXIF, ColorSpace is a coded value rather than a name; it is returned as stored,
        // without decoding.
        return ColorSpace;
    }

    public void setColorSpace(String colorSpace) {
        ColorSpace = colorSpace;
    }

    /**
     * 分量配置
     */

    public String getComponentsConfiguration() {
        return ComponentsConfiguration;
    }

    public void setComponentsConfiguration(String componentsConfiguration) {
        ComponentsConfiguration = componentsConfiguration;
    }

    /**
     * 压缩后每像素比特数
     */

    public String getCompressedBitsPerPixel() {
        return CompressedBitsPerPixel;
    }

    public void setCompressedBitsPerPixel(String compressedBitsPerPixel) {
        CompressedBitsPerPixel = compressedBitsPerPixel;
    }

    /**
     * 压缩方式
     */

    public String getCompression() {
        // Compression is likewise a coded value in EXIF and is returned as stored, without
        // decoding.
        return Compression;
    }

    public void setCompression(String compression) {
        Compression = compression;
    }

    /**
     * 反差
     */

    public String getContrast() {
        return Contrast;
    }

    public void setContrast(String contrast) {
        Contrast = contrast;
    }

    /**
     * 版权信息
     */

    public String getCopyright() {
        return Copyright;
    }

    public void setCopyright(String copyright) {
        Copyright = copyright;
    }

    /**
     * 创建时间
     */

    public String getDateTime() {
        // DateTime is independent of DateTimeOriginal and DateTimeDigitized; reading it never
        // falls back to either when it is null.
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    /**
     * 数字化时间
     */

    public String getDateTimeDigitized() {
        return DateTimeDigitized;
    }

    public void setDateTimeDigitized(String dateTimeDigitized) {
        DateTimeDigitized = dateTimeDigitized;
    }

    /**
     * 原始拍摄时间
     */

    public String getDateTimeOriginal() {
        return DateTimeOriginal;
    }

    public void setDateTimeOriginal(String dateTimeOriginal) {
        // Setting the original capture time here does not fill DateTime or DateTimeDigitized.
        DateTimeOriginal = dateTimeOriginal;
    }

    /**
     * 设备设置说明
     */

    public String getDeviceSettingDescription() {
        return DeviceSettingDescription;
    }

    public void setDeviceSettingDescription(String deviceSettingDescription) {
        DeviceSettingDescription = deviceSettingDescription;
    }

    /**
     * 数字变焦比率
     */

    public String getDigitalZoomRatio() {
        return DigitalZoomRatio;
    }

    public void setDigitalZoomRatio(String digitalZoomRatio) {
        DigitalZoomRatio = digitalZoomRatio;
    }

    /**
     * Exif版本
     */

    public String getExifVersion() {
        return ExifVersion;
    }

    public void setExifVersion(String exifVersion) {
        ExifVersion = exifVersion;
    }

    /**
     * 曝光补偿值
     */

    public String getExposureBiasValue() {
        // ExposureBiasValue may be negative in EXIF; any sign stays inside the text, since no
        // parsing happens.
        return ExposureBiasValue;
    }

    public void setExposureBiasValue(String exposureBiasValue) {
        ExposureBiasValue = exposureBiasValue;
    }

    /**
     * 曝光指数
     */

    public String getExposureIndex() {
        return ExposureIndex;
    }

    public void setExposureIndex(String exposureIndex) {
        ExposureIndex = exposureIndex;
    }

    /**
     * 曝光模式
     */

    public String getExposureMode() {
        return ExposureMode;
    }

    public void setExposureMode(String exposureMode) {
        ExposureMode = exposureMode;
    }

    /**
     * 曝光程序
     */

    public String getExposureProgram() {
        return ExposureProgram;
    }

    public void setExposureProgram(String exposureProgram) {
        ExposureProgram = exposureProgram;
    }

    /**
     * 曝光时间
     */

    public String getExposureTime() {
        return ExposureTime;
    }

    public void setExposureTime(String exposureTime) {
        ExposureTime = exposureTime;
    }

    /**
     * 文件来源
     */

    public String getFileSource() {
        return FileSource;
    }

    public void setFileSource(String fileSource) {
        FileSource = fileSource;
    }

    /**
     * 闪光模式
     */

    public String getFlash() {
        // In EXIF, Flash packs several flags into one number; the string is returned whole, so
        // callers decoding it must parse it first.
        return Flash;
    }

    public void setFlash(String flash) {
        Flash = flash;
    }

    /**
     * 闪光能量
     */

    public String getFlashEnergy() {
        return FlashEnergy;
    }

    public void setFlashEnergy(String flashEnergy) {
        FlashEnergy = flashEnergy;
    }

    /**
     * Flashpix版本
     */

    public String getFlashpixVersion() {
        return FlashpixVersion;
    }

    public void setFlashpixVersion(String flashpixVersion) {
        FlashpixVersion = flashpixVersion;
    }

    public String getFNumber() {
        return FNumber;
    }

    public void setFNumber(String FNumber) {
        // The parameter has the same name as the field, so the this qualifier is required; without
        // it the assignment would only change the parameter.
        this.FNumber = FNumber;
    }

    /**
     * 焦距
     */

    public String getFocalLength() {
        return FocalLength;
    }

    public void setFocalLength(String focalLength) {
        FocalLength = focalLength;
    }

    /**
     * 增益控制
     */

    public String getGainControl() {
        return GainControl;
    }

    public void setGainControl(String gainControl) {
        GainControl = gainControl;
    }

    public String getGPSAltitude() {
        // GPSAltitude is returned without applying GPSAltitudeRef; a caller needing a signed
        // altitude must combine the two.
        return GPSAltitude;
    }

    public void setGPSAltitude(String GPSAltitude) {
        this.GPSAltitude = GPSAltitude;
    }

    public String getGPSAltitudeRef() {
        return GPSAltitudeRef;
    }

    public void setGPSAltitudeRef(String GPSAltitudeRef) {
        this.GPSAltitudeRef = GPSAltitudeRef;
    }

    /**
     * GPS区域信息
     */

    public String getGPSAreaInformation() {
        return GPSAreaInformation;
    }

    public void setGPSAreaInformation(String GPSAreaInformation) {
        this.GPSAreaInformation = GPSAreaInformation;
    }

    /**
     * GPS日期
     */

    public String getGPSDateStamp() {
        return GPSDateStamp;
    }

    public void setGPSDateStamp(String GPSDateStamp) {
        this.GPSDateStamp = GPSDateStamp;
    }

    /**
     * GPSDestBearing is meaningful only with GPSDestBearingRef, which in EXIF says whether the
     * bearing is true or magnetic.
     */
    public String getGPSDestBearing() {
        return GPSDestBearing;
    }

    public void setGPSDestBearing(String GPSDestBearing) {
        this.GPSDestBearing = GPSDestBearing;
    }

    public String getGPSDestBearingRef() {
        return GPSDestBearingRef;
    }

    public void setGPSDestBearingRef(String GPSDestBearingRef) {
        this.GPSDestBearingRef = GPSDestBearingRef;
    }

    /**
     * GPSDestDistance carries no unit of its own; in EXIF, GPSDestDistanceRef supplies it.
     */
    public String getGPSDestDistance() {
        return GPSDestDistance;
    }

    public void setGPSDestDistance(String GPSDestDistance) {
        this.GPSDestDistance = GPSDestDistance;
    }

    public String getGPSDestDistanceRef() {
        return GPSDestDistanceRef;
    }

    public void setGPSDestDistanceRef(String GPSDestDistanceRef) {
        this.GPSDestDistanceRef = GPSDestDistanceRef;
    }

    public String getGPSDOP() {
        return GPSDOP;
    }

    public void setGPSDOP(String GPSDOP) {
        this.GPSDOP = GPSDOP;
    }

    /**
     * 纬度
     */

    public String getGPSLatitude() {
        // The latitude is returned as stored, without the sign that GPSLatitudeRef would give it.
        return GPSLatitude;
    }

    public void setGPSLatitude(String GPSLatitude) {
        this.GPSLatitude = GPSLatitude;
    }

    /**
     * In EXIF, GPSLatitudeRef is N or S and GPSLongitudeRef is E or W; these accessors keep
     * whatever text is supplied and check neither.
     */
    public String getGPSLatitudeRef() {
        return GPSLatitudeRef;
    }

    public void setGPSLatitudeRef(String GPSLatitudeRef) {
        this.GPSLatitudeRef = GPSLatitudeRef;
    }

    public String getGPSLongitude() {
        // Like the latitude, the longitude is returned unsigned; pair it with getGPSLongitudeRef.
        return GPSLongitude;
    }

    public void setGPSLongitude(String GPSLongitude) {
        this.GPSLongitude = GPSLongitude;
    }

    public String getGPSLongitudeRef() {
        return GPSLongitudeRef;
    }

    public void setGPSLongitudeRef(String GPSLongitudeRef) {
        this.GPSLongitudeRef = GPSLongitudeRef;
    }

    /**
     * 地图数据
     */

    public String getGPSMapDatum() {
        return GPSMapDatum;
    }

    public void setGPSMapDatum(String GPSMapDatum) {
        this.GPSMapDatum = GPSMapDatum;
    }

    /**
     * 测量模式
     */

    public String getGPSMeasureMode() {
        return GPSMeasureMode;
    }

    public void setGPSMeasureMode(String GPSMeasureMode) {
        this.GPSMeasureMode = GPSMeasureMode;
    }

    /**
     * 定位速度
     */

    public String getGPSSpeed() {
        return GPSSpeed;
    }

    public void setGPSSpeed(String GPSSpeed) {
        this.GPSSpeed = GPSSpeed;
    }

    /**
     * GPSStatus is kept as given; nothing here uses it to decide whether the other GPS fields are
     * valid.
     */
    public String getGPSStatus() {
        return GPSStatus;
    }

    public void setGPSStatus(String GPSStatus) {
        this.GPSStatus = GPSStatus;
    }

    /**
     * GPS时间
     */

    public String getGPSTimeStamp() {
        return GPSTimeStamp;
    }

    public void setGPSTimeStamp(String GPSTimeStamp) {
        this.GPSTimeStamp = GPSTimeStamp;
    }

    public String getGPSTrack() {
        return GPSTrack;
    }

    public void setGPSTrack(String GPSTrack) {
        this.GPSTrack = GPSTrack;
    }

    /**
     * GPS版本ID
     */

    public String getGPSVersionID() {
        return GPSVersionID;
    }

    public void setGPSVersionID(String GPSVersionID) {
        this.GPSVersionID = GPSVersionID;
    }

    /**
     * 图片说明
     */

    public String getImageDescription() {
        return ImageDescription;
    }

    public void setImageDescription(String imageDescription) {
        ImageDescription = imageDescription;
    }

    /**
     * 图像高度
     */

    public String getImageLength() {
        return ImageLength;
    }

    public void setImageLength(String imageLength) {
        ImageLength = imageLength;
    }

    /**
     * 位图唯一ID
     */

    public String getImageUniqueID() {
        return ImageUniqueID;
    }

    public void setImageUniqueID(String imageUniqueID) {
        ImageUniqueID = imageUniqueID;
    }

    /**
     * 图像宽度
     */

    public String getImageWidth() {
        // ImageWidth is independent of PixelXDimension; either may be null while the other is set.
        return ImageWidth;
    }

    public void setImageWidth(String imageWidth) {
        ImageWidth = imageWidth;
    }


    /**
     * ISO感光度
     */

    public String getISO() {
        return ISO;
    }

    /**
     * Same shadowing as in setFNumber: this.ISO, not ISO, targets the field.
     */
    public void setISO(String ISO) {
        this.ISO = ISO;
    }

    /**
     * ISO感光度等级
     */

    public String getISOSpeedRatings() {
        return ISOSpeedRatings;
    }

    public void setISOSpeedRatings(String ISOSpeedRatings) {
        this.ISOSpeedRatings = ISOSpeedRatings;
    }

    /**
     * JPEG缩略图数据的偏移量
     */

    public String getJPEGInterchangeFormat() {
        // Returned as text; to read the thumbnail bytes a caller must first parse this offset and
        // JPEGInterchangeFormatLength into numbers.
        return JPEGInterchangeFormat;
    }

    public void setJPEGInterchangeFormat(String JPEGInterchangeFormat) {
        this.JPEGInterchangeFormat = JPEGInterchangeFormat;
    }


    /**
     * Paired with getJPEGInterchangeFormat; a length without an offset, or the reverse, cannot
     * locate the thumbnail.
     */
    public String getJPEGInterchangeFormatLength() {
        return JPEGInterchangeFormatLength;
    }

    public void setJPEGInterchangeFormatLength(String JPEGInterchangeFormatLength) {
        this.JPEGInterchangeFormatLength = JPEGInterchangeFormatLength;
    }

    /**
     * 从RAW文件中提取的JPEG
     */

    public String getJpgFromRaw() {
        return JpgFromRaw;
    }

    public void setJpgFromRaw(String jpgFromRaw) {
        JpgFromRaw = jpgFromRaw;
    }

    /**
     * 光源
     */

    public String getLightSource() {
        return LightSource;
    }

    public void setLightSource(String lightSource) {
        LightSource = lightSource;
    }

    /**
     * 制造商
     */

    public String getMake() {
        // Make and LensMake are independent; neither is filled from the other.
        return Make;
    }

    public void setMake(String make) {
        Make = make;
    }

    /**
     * 制造商笔记
     */

    public String getMakerNote() {
        return MakerNote;
    }

    public void setMakerNote(String makerNote) {
        MakerNote = makerNote;
    }

    /**
     * 最大光圈数值
     */

    public String getMaxApertureValue() {
        // Reads MaxApertureValue only; MAXApertureValue is not consulted even when this one is
        // null.
        return MaxApertureValue;
    }

    public void setMaxApertureValue(String maxApertureValue) {
        MaxApertureValue = maxApertureValue;
    }

    /**
     * Model pairs with Make and is independent of LensModel.
     */
    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }


    /**
     * OECF(代表光电转换函数)
     */

    public String getOECF() {
        return OECF;
    }

    public void setOECF(String OECF) {
        this.OECF = OECF;
    }

    /**
     * 方向
     */

    public String getOrientation() {
        // In EXIF, Orientation is a code for how the stored pixels should be rotated or mirrored
        // for display; it is returned as stored and nothing here applies it.
        return Orientation;
    }

    public void setOrientation(String orientation) {
        Orientation = orientation;
    }

    /**
     * 色彩解译方式
     */

    public String getPhotometricInterpretation() {
        return PhotometricInterpretation;
    }

    public void setPhotometricInterpretation(String photometricInterpretation) {
        PhotometricInterpretation = photometricInterpretation;
    }

    /**
     * PixelXDimension and PixelYDimension are kept as text; comparing them or computing an aspect
     * ratio requires parsing both first.
     */
    public String getPixelXDimension() {
        return PixelXDimension;
    }

    public void setPixelXDimension(String pixelXDimension) {
        PixelXDimension = pixelXDimension;
    }

    public String getPixelYDimension() {
        return PixelYDimension;
    }

    public void setPixelYDimension(String pixelYDimension) {
        PixelYDimension = pixelYDimension;
    }

    /**
     * 平面配置
     */

    public String getPlanarConfiguration() {
        return PlanarConfiguration;
    }

    public void setPlanarConfiguration(String planarConfiguration) {
        PlanarConfiguration = planarConfiguration;
    }

    /**
     * 主要彩色度
     */

    public String getPrimaryChromaticities() {
        return PrimaryChromaticities;
    }

    public void setPrimaryChromaticities(String primaryChromaticities) {
        PrimaryChromaticities = primaryChromaticities;
    }

    /**
     * 参考黑白点
     */

    public String getReferenceBlackWhite() {
        return ReferenceBlackWhite;
    }

    public void setReferenceBlackWhite(String referenceBlackWhite) {
        ReferenceBlackWhite = referenceBlackWhite;
    }

    /**
     * 分辨率单位
     */

    public String getResolutionUnit() {
        return ResolutionUnit;
    }

    public void setResolutionUnit(String resolutionUnit) {
        ResolutionUnit = resolutionUnit;
    }

    /**
     * 每个条带的行数
     */

    public String getRowsPerStrip() {
        // In EXIF, RowsPerStrip together with ImageLength determines how many strips there are,
        // but nothing here computes that count.
        return RowsPerStrip;
    }

    public void setRowsPerStrip(String rowsPerStrip) {
        RowsPerStrip = rowsPerStrip;
    }

    /**
     * 每个像素的样本数
     */

    public String getSamplesPerPixel() {
        return SamplesPerPixel;
    }

    public void setSamplesPerPixel(String samplesPerPixel) {
        SamplesPerPixel = samplesPerPixel;
    }

    /**
     * 饱和度
     */

    public String getSaturation() {
        return Saturation;
    }

    public void setSaturation(String saturation) {
        Saturation = saturation;
    }

    /**
     * 场景捕获类型
     */

    public String getSceneCaptureType() {
        return SceneCaptureType;
    }

    public void setSceneCaptureType(String sceneCaptureType) {
        SceneCaptureType = sceneCaptureType;
    }

    /**
     * 场景类型
     */

    public String getSceneType() {
        return SceneType;
    }

    public void setSceneType(String sceneType) {
        SceneType = sceneType;
    }


    /**
     * 软件
     */

    public String getSoftware() {
        return Software;
    }

    public void setSoftware(String software) {
        Software = software;
    }

    /**
     * 每带字节数
     */

    public String getStripByteCounts() {
        // Returned as one string even though EXIF stores one count per strip.
        return StripByteCounts;
    }

    public void setStripByteCounts(String stripByteCounts) {
        StripByteCounts = stripByteCounts;
    }

    /**
     * 图片数据位置
     */

    public String getStripOffsets() {
        // Paired with getStripByteCounts: each offset marks where a strip starts and the matching
        // count gives its length.
        return StripOffsets;
    }

    public void setStripOffsets(String stripOffsets) {
        StripOffsets = stripOffsets;
    }

    /**
     * 主体位置
     */

    public String getSubjectLocation() {
        return SubjectLocation;
    }

    public void setSubjectLocation(String subjectLocation) {
        SubjectLocation = subjectLocation;
    }

    /**
     * 转移函数
     */

    public String getTransferFunction() {
        return TransferFunction;
    }

    public void setTransferFunction(String transferFunction) {
        TransferFunction = transferFunction;
    }

    /**
     * 用户评论
     */

    public String getUserComment() {
        // UserComment is returned exactly as set; no trimming or decoding happens.
        return UserComment;
    }

    public void setUserComment(String userComment) {
        UserComment = userComment;
    }

    /**
     * 白平衡
     */

    public String getWhiteBalance() {
        return WhiteBalance;
    }

    /**
     * Like every setter here, this replaces the field outright, with no notification or validation
     * of the new value.
     */
    public void setWhiteBalance(String whiteBalance) {
        WhiteBalance = whiteBalance;
    }
}
