/*
 * Settings for a clip job: input paths, the list of wanted clip lengths, and decoder and audio
 * flags. A fluent builder assembles them.
 */
package app.clip

/**
 * 剪切视频配置类
 */
class ClipVideoConfig(val inputList: List<String>,
                      val clipList: List<Long>,
                      val enableDecorder: Boolean,
                      val removeAudio: Boolean) {

    class ClipVideoConfigBuilder(private var inputList: List<String>,
                                 private var clipList: List<Long>,
                                 private var enableDecorder: Boolean,
                                 private var removeAudio: Boolean) {


        /**
         * The default builder starts with empty lists, the decoder enabled and audio kept.
         */
        constructor() : this(ArrayList<String>(), ArrayList<Long>(), true, false)

        /**
         * Each setter stores the list reference it is given and returns the builder for chaining.
         */
        fun setClipList(clipList: List<Long>): ClipVideoConfigBuilder {
            this.clipList = clipList
            return this
        }

        fun setInputList(inputList: List<String>): ClipVideoConfigBuilder {
            this.inputList = inputList
            return this
        }

        fun setEnableDecorder(enableDecorder: Boolean): ClipVideoConfigBuilder {
            this.enableDecorder = enableDecorder
            return this
        }

        fun setRemoveAudio(removeAudio: Boolean): ClipVideoConfigBuilder {
            this.removeAudio = removeAudio
            return this
        }

        /**
         * Builds from the current field values; the builder can still be changed and reused
         * afterward.
         */
        fun build(): ClipVideoConfig {
            return ClipVideoConfig(inputList, clipList, enableDecorder, removeAudio)
        }
    }
}
